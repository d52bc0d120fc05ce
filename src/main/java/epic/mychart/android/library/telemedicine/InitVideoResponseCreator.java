/*
 * Parcelable creator that rebuilds an InitVideoResponse through its Parcel constructor and
 * allocates arrays of the requested size.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

final class InitVideoResponseCreator implements Parcelable.Creator<InitVideoResponse> {

    @Override
    public InitVideoResponse createFromParcel(Parcel source) {
        return new InitVideoResponse(source);
    }

    @Override
    public InitVideoResponse[] newArray(int size) {
        return new InitVideoResponse[size];
    }

}
