/*
 * Parcelable creator that rebuilds a PatientFriendlyName through its Parcel constructor, and whose
 * newArray returns a null-filled array of the requested size.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

final class PatientFriendlyNameCreator implements Parcelable.Creator<PatientFriendlyName> {
    @Override
    public PatientFriendlyName createFromParcel(Parcel source) {
        return new PatientFriendlyName(source);
    }

    @Override
    public PatientFriendlyName[] newArray(int size) {
        return new PatientFriendlyName[size];
    }
}
