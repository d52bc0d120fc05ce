/*
 * Rebuilds an OfferUpdate from a Parcel through its Parcel constructor and allocates OfferUpdate
 * arrays of the requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class OfferUpdateCreator implements Parcelable.Creator<OfferUpdate> {
    @Override
    public OfferUpdate createFromParcel(Parcel source) {
        return new OfferUpdate(source);
    }

    @Override
    public OfferUpdate[] newArray(int size) {
        return new OfferUpdate[size];
    }
}
