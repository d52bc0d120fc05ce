/*
 * Parcelable creator that rebuilds a VideoError through its Parcel constructor and allocates
 * arrays of the requested size.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoErrorCreator implements Parcelable.Creator<VideoError> {

    @Override
    public VideoError createFromParcel(Parcel source) {
        return new VideoError(source);
    }

    @Override
    public VideoError[] newArray(int size) {
        return new VideoError[size];
    }

}
