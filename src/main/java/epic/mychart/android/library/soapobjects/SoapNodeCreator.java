/*
 * Rebuilds SoapNode objects from a Parcel through SoapNode's Parcel constructor and allocates
 * typed SoapNode arrays.
 */
package epic.mychart.android.library.soapobjects;

import android.os.Parcel;
import android.os.Parcelable;

final class SoapNodeCreator implements Parcelable.Creator<SoapNode> {
    @Override
    public SoapNode createFromParcel(Parcel source) {
        return new SoapNode(source);
    }

    @Override
    public SoapNode[] newArray(int size) {
        return new SoapNode[size];
    }
}
