/*
 * Rebuilds VidyoSOAPResponse objects from a Parcel through its Parcel constructor, and allocates
 * arrays of them, for the CREATOR field that Android looks up when unparcelling.
 */
package epic.mychart.android.library.telemedicine.vidyo;

import android.os.Parcel;
import android.os.Parcelable;

final class VidyoSOAPResponseCreator implements Parcelable.Creator<VidyoSOAPResponse> {
    @Override
    public VidyoSOAPResponse createFromParcel(Parcel in) {
        return new VidyoSOAPResponse(in);
    }

    @Override
    public VidyoSOAPResponse[] newArray(int size) {
        return new VidyoSOAPResponse[size];
    }
}
