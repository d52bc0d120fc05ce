package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates BillingStatementResponse objects from a Parcel.
 */
final class BillingStatementResponseCreator implements Parcelable.Creator<BillingStatementResponse> {

    @Override
    public BillingStatementResponse createFromParcel(Parcel source)
    {
        // Field order must match what BillingStatementResponse writes to the parcel.
        return new BillingStatementResponse(source);
    }

    @Override
    public BillingStatementResponse[] newArray(int size)
    {
        return new BillingStatementResponse[size];
    }
}
