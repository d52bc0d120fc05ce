/*
 * Parcelable creator that rebuilds a GetMessageViewersResponse through its Parcel constructor and
 * allocates typed arrays of the requested size for Android's parcel handling.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

final class GetMessageViewersResponseCreator implements Parcelable.Creator<GetMessageViewersResponse> {
    @Override
    public GetMessageViewersResponse createFromParcel(Parcel source) {
        return new GetMessageViewersResponse(source);
    }

    @Override
    public GetMessageViewersResponse[] newArray(int size) {
        return new GetMessageViewersResponse[size];
    }
}
