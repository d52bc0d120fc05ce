/*
 * Creator behind Account parcels: createFromParcel leaves the read order to Account's Parcel
 * constructor, and newArray returns null slots of the requested size.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a new Account from a parcel.
 */
final class AccountCreator implements Parcelable.Creator<Account>
{
    @Override
    public Account createFromParcel(Parcel source)
    {
        return new Account(source);
    }

    @Override
    public Account[] newArray(int size)
    {
        return new Account[size];
    }
}
