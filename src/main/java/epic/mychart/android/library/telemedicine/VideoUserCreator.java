/*
 * Parcelable creator behind VideoUser.CREATOR; it rebuilds a VideoUser through its Parcel
 * constructor and allocates arrays of the requested size.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoUserCreator implements Parcelable.Creator<VideoUser> {

    @Override
    public VideoUser createFromParcel(Parcel source) {
        return new VideoUser(source);
    }

    @Override
    public VideoUser[] newArray(int size) {
        return new VideoUser[size];
    }

}
