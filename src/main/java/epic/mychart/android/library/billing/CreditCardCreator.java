/*
 * Creator behind CreditCard parcels: createFromParcel relies on CreditCard's Parcel constructor
 * for the read order, and newArray returns null slots of the requested size.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a new CreditCard from a parcel.
 */
final class CreditCardCreator implements Parcelable.Creator<CreditCard>
{
    @Override
    public CreditCard createFromParcel(Parcel source)
    {
        return new CreditCard(source);
    }

    @Override
    public CreditCard[] newArray(int size)
    {
        return new CreditCard[size];
    }
}
