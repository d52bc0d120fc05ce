package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for GetReadingsResponse, used by its CREATOR field.
 */
final class GetReadingsResponseCreator implements Parcelable.Creator<GetReadingsResponse> {

    @Override
    public GetReadingsResponse createFromParcel(Parcel source) {
        return new GetReadingsResponse(source);
    }

    @Override
    public GetReadingsResponse[] newArray(int size) {
        return new GetReadingsResponse[size];
    }
}
