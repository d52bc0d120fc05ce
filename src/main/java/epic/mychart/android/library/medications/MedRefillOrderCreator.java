/*
 * Parcelable creator that rebuilds a MedRefillOrder by handing the Parcel to its Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

final class MedRefillOrderCreator implements Parcelable.Creator<MedRefillOrder>
{
    @Override
    public MedRefillOrder createFromParcel(Parcel source)
    {
        return new MedRefillOrder(source);
    }

    @Override
    public MedRefillOrder[] newArray(int size)
    {
        return new MedRefillOrder[size];
    }
}
