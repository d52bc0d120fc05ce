/*
 * Parcelable factory that rebuilds a BillingAccountsSummary through its Parcel constructor and
 * allocates BillingAccountsSummary arrays of the requested size for the parceling framework.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a new BillingAccountsSummary from a parcel.
 */
final class BillingAccountsSummaryCreator implements Parcelable.Creator<BillingAccountsSummary>
{
    @Override
    public BillingAccountsSummary createFromParcel(Parcel source)
    {
        return new BillingAccountsSummary(source);
    }

    @Override
    public BillingAccountsSummary[] newArray(int size)
    {
        return new BillingAccountsSummary[size];
    }
}
