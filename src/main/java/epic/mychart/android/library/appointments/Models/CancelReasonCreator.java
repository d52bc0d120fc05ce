/*
 * Rebuilds a CancelReason from a Parcel through its Parcel constructor and allocates CancelReason
 * arrays of the requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class CancelReasonCreator implements Parcelable.Creator<CancelReason> {
    @Override
    public CancelReason createFromParcel(Parcel source) {
        return new CancelReason(source);
    }

    @Override
    public CancelReason[] newArray(int size) {
        return new CancelReason[size];
    }
}
