/*
 * Rebuilds SoapFault objects from a Parcel through SoapFault's Parcel constructor and allocates
 * typed SoapFault arrays.
 */
package epic.mychart.android.library.soapobjects;

import android.os.Parcel;
import android.os.Parcelable;

final class SoapFaultCreator implements Parcelable.Creator<SoapFault> {
    @Override
    public SoapFault createFromParcel(Parcel source) {
        return new SoapFault(source);
    }

    @Override
    public SoapFault[] newArray(int size) {
        return new SoapFault[size];
    }
}
