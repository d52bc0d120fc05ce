/*
 * Bundles a server response, the affected offer and a message so they can be passed together
 * through a Parcel. The three public fields are written and read in the same order.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.appointments.Services.RespondToOfferResponse;

public class OfferUpdate implements Parcelable {

    public RespondToOfferResponse response;
    public Offer offer;
    public String message;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(response, flags);
        dest.writeParcelable(offer, flags);
        dest.writeString(message);
    }

    public static final Parcelable.Creator<OfferUpdate> CREATOR = new OfferUpdateCreator();

    /**
     * Reads in the same order as writeToParcel: response, offer, then message.
     */
    public OfferUpdate(Parcel source) {
        response = source.readParcelable(RespondToOfferResponse.class.getClassLoader());
        offer = source.readParcelable(Offer.class.getClassLoader());
        message = source.readString();
    }

    public OfferUpdate() {}
}
