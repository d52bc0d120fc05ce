/*
 * Parcelable factory that rebuilds a RecentPayment through its Parcel constructor and allocates
 * RecentPayment arrays of the requested size.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a new RecentPayment from a parcel.
 */
final class RecentPaymentCreator implements Parcelable.Creator<RecentPayment>
{
    @Override
    public RecentPayment createFromParcel(Parcel source)
    {
        return new RecentPayment(source);
    }

    @Override
    public RecentPayment[] newArray(int size)
    {
        return new RecentPayment[size];
    }
}
