/*
 * Rebuilds an Offer from a Parcel through its Parcel constructor and allocates Offer arrays of the
 * requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class OfferCreator implements Parcelable.Creator<Offer> {
    @Override
    public Offer createFromParcel(Parcel source) {
        return new Offer(source);
    }

    @Override
    public Offer[] newArray(int size) {
        return new Offer[size];
    }
}
