package epic.mychart.android.library.healthsummary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates {@link Immunization} instances from a {@link Parcel}.
 */
final class ImmunizationCreator implements Parcelable.Creator<Immunization> {

    /** {@inheritDoc} */
    @Override
    public Immunization createFromParcel(Parcel in) {
        // Reads the parcel through Immunization's Parcel constructor, which must read fields in
        // the same order they were written.
        return new Immunization(in);
    }

    /** {@inheritDoc} */
    @Override
    public Immunization[] newArray(int size) {
        return new Immunization[size];
    }
}
