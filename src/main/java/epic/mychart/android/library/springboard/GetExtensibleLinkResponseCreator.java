/*
 * Rebuilds GetExtensibleLinkResponse objects through its Parcel constructor, which reads the
 * fields in the order that writeToParcel writes them.
 */
package epic.mychart.android.library.springboard;

import android.os.Parcel;

/**
 * Parcelable creator for GetExtensibleLinkResponse.
 */
final class GetExtensibleLinkResponseCreator implements android.os.Parcelable.Creator<GetExtensibleLinkResponse> {
    @Override
    public GetExtensibleLinkResponse createFromParcel(Parcel in) {
        return new GetExtensibleLinkResponse(in);
    }

    @Override
    public GetExtensibleLinkResponse[] newArray(int size) {
        return new GetExtensibleLinkResponse[size];
    }
}
