/*
 * Rebuilds each Address through its Parcel constructor, so that constructor must read fields in
 * the order they were written; newArray only sizes an empty array.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds Address from a parcel and allocates typed arrays.
 */
final class AddressCreator implements Parcelable.Creator<Address> {
    @Override
    public Address createFromParcel(Parcel in) {
        return new Address(in);
    }

    @Override
    public Address[] newArray(int size) {
        return new Address[size];
    }
}
