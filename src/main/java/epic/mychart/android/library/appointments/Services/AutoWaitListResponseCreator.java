/*
 * Rebuilds AutoWaitListResponse objects from an Android Parcel, so the response can cross process
 * or activity boundaries through Parcelable.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoWaitListResponseCreator implements Parcelable.Creator<AutoWaitListResponse> {
    @Override
    public AutoWaitListResponse createFromParcel(Parcel source) {
        return new AutoWaitListResponse(source);
    }

    @Override
    public AutoWaitListResponse[] newArray(int size) {
        // Every slot starts null.
        return new AutoWaitListResponse[size];
    }
}
