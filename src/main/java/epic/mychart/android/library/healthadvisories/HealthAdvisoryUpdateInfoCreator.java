/*
 * A Parcelable.Creator that rebuilds HealthAdvisoryUpdateInfo objects through their Parcel
 * constructor and allocates typed arrays of them.
 */
package epic.mychart.android.library.healthadvisories;

import android.os.Parcel;
import android.os.Parcelable;

final class HealthAdvisoryUpdateInfoCreator implements Parcelable.Creator<HealthAdvisoryUpdateInfo>
{
    @Override
    public HealthAdvisoryUpdateInfo createFromParcel(Parcel in)
    {
        return new HealthAdvisoryUpdateInfo(in);
    }

    @Override
    public HealthAdvisoryUpdateInfo[] newArray(int size)
    {
        return new HealthAdvisoryUpdateInfo[size];
    }
}
