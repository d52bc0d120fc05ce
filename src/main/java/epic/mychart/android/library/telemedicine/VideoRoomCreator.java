/*
 * Parcelable creator that rebuilds a VideoRoom through its Parcel constructor and allocates arrays
 * of the requested size.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoRoomCreator implements Parcelable.Creator<VideoRoom> {

    @Override
    public VideoRoom createFromParcel(Parcel source) {
        return new VideoRoom(source);
    }

    @Override
    public VideoRoom[] newArray(int size) {
        return new VideoRoom[size];
    }

}
