/*
 * Gives Android a way to rebuild SoapResponse objects from a Parcel and to allocate typed
 * SoapResponse arrays.
 */
package epic.mychart.android.library.soapobjects;

import android.os.Parcel;
import android.os.Parcelable;

final class SoapResponseCreator implements Parcelable.Creator<SoapResponse> {
    @Override
    public SoapResponse createFromParcel(Parcel source) {
        return new SoapResponse(source);
    }

    @Override
    public SoapResponse[] newArray(int size) {
        return new SoapResponse[size];
    }
}
