/*
 * Parcelable creator for HealthAdvisory that rebuilds one advisory through its Parcel constructor
 * and allocates typed arrays of the requested size.
 */
package epic.mychart.android.library.healthadvisories;

import android.os.Parcel;
import android.os.Parcelable;

final class HealthAdvisoryCreator implements Parcelable.Creator<HealthAdvisory>
{
    @Override
    public HealthAdvisory createFromParcel(Parcel in)
    {
        return new HealthAdvisory(in);
    }

    @Override
    public HealthAdvisory[] newArray(int size)
    {
        return new HealthAdvisory[size];
    }
}
