/*
 * Parcelable factory that rebuilds a PaymentPlan through its Parcel constructor and allocates
 * PaymentPlan arrays of the requested size.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a new PaymentPlan from a parcel.
 */
final class PaymentPlanCreator implements Parcelable.Creator<PaymentPlan>
{
    @Override
    public PaymentPlan createFromParcel(Parcel source)
    {
        return new PaymentPlan(source);
    }

    @Override
    public PaymentPlan[] newArray(int size)
    {
        return new PaymentPlan[size];
    }
}
