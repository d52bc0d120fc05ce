/*
 * Rebuilds CheckInData objects from a Parcel for Android's Parcelable machinery, delegating all
 * field reading to CheckInData's package-private Parcel constructor.
 */
package epic.mychart.android.library.location.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CheckInDataCreator implements Parcelable.Creator<CheckInData>
{
    @Override
    public CheckInData createFromParcel(Parcel in)
    {
        // The constructor must read fields in the exact order writeToParcel wrote them.
        return new CheckInData(in);
    }

    @Override
    public CheckInData[] newArray(int size)
    {
        return new CheckInData[size];
    }
}
