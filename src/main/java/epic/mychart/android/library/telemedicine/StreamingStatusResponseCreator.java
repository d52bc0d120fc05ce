/*
 * Parcelable creator that rebuilds a StreamingStatusResponse by passing the Parcel to its Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

final class StreamingStatusResponseCreator implements Parcelable.Creator<StreamingStatusResponse> {

    @Override
    public StreamingStatusResponse createFromParcel(Parcel source) {
        return new StreamingStatusResponse(source);
    }

    @Override
    public StreamingStatusResponse[] newArray(int size) {
        return new StreamingStatusResponse[size];
    }

}
