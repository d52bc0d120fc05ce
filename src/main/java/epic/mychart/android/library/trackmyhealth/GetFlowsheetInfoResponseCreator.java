/*
 * Parcelable creator for GetFlowsheetInfoResponse. It rebuilds one instance through that class's
 * Parcel constructor, and it allocates arrays of the requested size with null slots.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

final class GetFlowsheetInfoResponseCreator implements Parcelable.Creator<GetFlowsheetInfoResponse> {

    @Override
    public GetFlowsheetInfoResponse createFromParcel(Parcel source) {
        return new GetFlowsheetInfoResponse(source);
    }

    @Override
    public GetFlowsheetInfoResponse[] newArray(int size) {
        return new GetFlowsheetInfoResponse[size];
    }
}
