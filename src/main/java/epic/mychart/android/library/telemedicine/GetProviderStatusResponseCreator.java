/*
 * Parcelable creator that rebuilds a GetProviderStatusResponse by passing the Parcel to its Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

final class GetProviderStatusResponseCreator implements Parcelable.Creator<GetProviderStatusResponse> {

    @Override
    public GetProviderStatusResponse createFromParcel(Parcel source) {
        return new GetProviderStatusResponse(source);
    }

    @Override
    public GetProviderStatusResponse[] newArray(int size) {
        return new GetProviderStatusResponse[size];
    }

}
