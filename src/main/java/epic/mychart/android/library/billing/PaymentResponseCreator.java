/*
 * Creator behind PaymentResponse parcels: createFromParcel leaves field order to PaymentResponse's
 * Parcel constructor, and newArray returns null slots of the requested size.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a new PaymentResponse from a parcel.
 */
final class PaymentResponseCreator implements Parcelable.Creator<PaymentResponse>
{
    @Override
    public PaymentResponse createFromParcel(Parcel source)
    {
        return new PaymentResponse(source);
    }

    @Override
    public PaymentResponse[] newArray(int size)
    {
        return new PaymentResponse[size];
    }
}
