/*
 * Parcelable factory for login token responses: createFromParcel delegates to the Parcel
 * constructor and newArray allocates a typed array of the requested size.
 */
package epic.mychart.android.library.webapp;

import android.os.Parcel;
import android.os.Parcelable;

final class GetLoginTokenResponseCreator implements Parcelable.Creator<GetLoginTokenResponse> {
    @Override
    public GetLoginTokenResponse createFromParcel(Parcel in) {
        return new GetLoginTokenResponse(in);
    }

    @Override
    public GetLoginTokenResponse[] newArray(int size) {
        return new GetLoginTokenResponse[size];
    }
}
