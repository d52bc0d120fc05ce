/*
 * Rebuilds PcpType objects from a Parcel through PcpType's Parcel constructor; PcpType.CREATOR
 * holds the single instance.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

final class PcpTypeCreator implements Parcelable.Creator<PcpType> {
    @Override
    public PcpType createFromParcel(Parcel in) {
        return new PcpType(in);
    }

    @Override
    public PcpType[] newArray(int size) {
        return new PcpType[size];
    }
}
