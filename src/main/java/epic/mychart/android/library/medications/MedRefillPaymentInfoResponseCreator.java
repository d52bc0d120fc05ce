/*
 * Parcelable creator for MedRefillPaymentInfoResponse: createFromParcel hands the Parcel to that
 * class's Parcel constructor, and newArray returns an array of the given size with every slot
 * null.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

final class MedRefillPaymentInfoResponseCreator implements Parcelable.Creator<MedRefillPaymentInfoResponse>
{
    @Override
    public MedRefillPaymentInfoResponse createFromParcel(Parcel source)
    {
        return new MedRefillPaymentInfoResponse(source);
    }

    @Override
    public MedRefillPaymentInfoResponse[] newArray(int size)
    {
        return new MedRefillPaymentInfoResponse[size];
    }
}
