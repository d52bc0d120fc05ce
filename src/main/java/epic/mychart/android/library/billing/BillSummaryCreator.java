/*
 * Parcelable factory that rebuilds a BillSummary through its Parcel constructor and allocates
 * BillSummary arrays of the requested size.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a new BillSummary from a parcel.
 */
final class BillSummaryCreator implements Parcelable.Creator<BillSummary>
{
    @Override
    public BillSummary createFromParcel(Parcel source)
    {
        return new BillSummary(source);
    }

    @Override
    public BillSummary[] newArray(int size)
    {
        return new BillSummary[size];
    }
}
