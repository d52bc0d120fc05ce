/*
 * Parcelable creator behind VideoVendor.CREATOR; it rebuilds a VideoVendor, its room and member
 * included, from a Parcel and allocates arrays of the requested size.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoVendorCreator implements Parcelable.Creator<VideoVendor> {

    @Override
    public VideoVendor createFromParcel(Parcel source) {
        return new VideoVendor(source);
    }

    @Override
    public VideoVendor[] newArray(int size) {
        return new VideoVendor[size];
    }

}
