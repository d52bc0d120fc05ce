/*
 * Rebuilds PatientAccess objects from a Parcel via its Parcel constructor and supplies null-filled
 * arrays of a requested size.
 */
package epic.mychart.android.library.general;

import android.os.Parcel;
import android.os.Parcelable;

final class PatientAccessCreator implements Parcelable.Creator<PatientAccess> {
    @Override
    public PatientAccess createFromParcel(Parcel in) {
        return new PatientAccess(in);
    }

    @Override
    public PatientAccess[] newArray(int size) {
        return new PatientAccess[size];
    }
}
