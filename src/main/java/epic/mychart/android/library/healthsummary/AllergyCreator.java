package epic.mychart.android.library.healthsummary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates {@link Allergy} instances from a {@link Parcel}.
 */
final class AllergyCreator implements Parcelable.Creator<Allergy> {

    /** {@inheritDoc} */
    @Override
    public Allergy createFromParcel(Parcel in) {
        // Rebuilds an Allergy through its Parcel constructor.
        return new Allergy(in);
    }

    /** {@inheritDoc} */
    @Override
    public Allergy[] newArray(int size) {
        return new Allergy[size];
    }
}
