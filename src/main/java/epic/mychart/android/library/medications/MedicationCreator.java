/*
 * Lets Android's Parcelable machinery recreate Medication objects and allocate arrays of the
 * requested size for them.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator; each item is rebuilt by the Parcel constructor.
 */
final class MedicationCreator implements Parcelable.Creator<Medication> {
    @Override
    public Medication createFromParcel(Parcel source) {
        return new Medication(source);
    }

    @Override
    public Medication[] newArray(int size) {
        return new Medication[size];
    }
}
