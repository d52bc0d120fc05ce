/*
 * Parcelable creator for AuthenticateResponse: createFromParcel hands the parcel to the
 * AuthenticateResponse parcel constructor, which has to read the fields in the order they were
 * written, and newArray allocates an empty typed array of the given size.
 */
package epic.mychart.android.library.general;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds AuthenticateResponse from a parcel and allocates typed arrays.
 */
final class AuthenticateResponseCreator implements Parcelable.Creator<AuthenticateResponse> {
    final AuthenticateResponse response;

    AuthenticateResponseCreator(AuthenticateResponse response) {
        this.response = response;
    }

    @Override
    public AuthenticateResponse createFromParcel(Parcel in) {
        return new AuthenticateResponse(in);
    }

    @Override
    public AuthenticateResponse[] newArray(int size) {
        return new AuthenticateResponse[size];
    }
}
