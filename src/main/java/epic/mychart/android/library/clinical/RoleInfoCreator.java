/*
 * Parcelable.Creator backing RoleInfo.CREATOR; each parcel becomes a RoleInfo through its Parcel
 * constructor, and newArray only allocates.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

final class RoleInfoCreator implements Parcelable.Creator<RoleInfo> {
    @Override
    public RoleInfo createFromParcel(Parcel in) {
        return new RoleInfo(in);
    }

    @Override
    public RoleInfo[] newArray(int size) {
        return new RoleInfo[size];
    }
}
