/*
 * Parcelable creator for Order, pairing the Parcel constructor with a typed newArray for arrays of
 * orders.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Order objects from a Parcel through its constructor.
 */
final class OrderCreator implements Parcelable.Creator<Order> {
    @Override
    public Order createFromParcel(Parcel source) {
        return new Order(source);
    }

    @Override
    public Order[] newArray(int size) {
        return new Order[size];
    }
}
