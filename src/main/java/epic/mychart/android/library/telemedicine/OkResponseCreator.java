/*
 * Parcelable creator that rebuilds an OkResponse through its Parcel constructor and allocates
 * arrays of the requested size.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

final class OkResponseCreator implements Parcelable.Creator<OkResponse> {

    @Override
    public OkResponse createFromParcel(Parcel source) {
        return new OkResponse(source);
    }

    @Override
    public OkResponse[] newArray(int size) {
        return new OkResponse[size];
    }


}
