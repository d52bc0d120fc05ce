/*
 * Rebuilds an ECheckInStep from a Parcel through its Parcel constructor and allocates ECheckInStep
 * arrays of the requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class ECheckInStepCreator implements Parcelable.Creator<ECheckInStep> {
    @Override
    public ECheckInStep createFromParcel(Parcel source) {
        return new ECheckInStep(source);
    }

    @Override
    public ECheckInStep[] newArray(int size) {
        return new ECheckInStep[size];
    }
}
