/*
 * Rebuilds RespondToOfferResponse objects from a Parcel by passing the parcel to that class's
 * Parcel constructor, and allocates typed arrays of it for the Parcelable framework.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

final class RespondToOfferResponseCreator implements Parcelable.Creator<RespondToOfferResponse> {

    @Override
    public RespondToOfferResponse createFromParcel(Parcel sourceObj) {
        return new RespondToOfferResponse(sourceObj);
    }

    @Override
    public RespondToOfferResponse[] newArray(int size) {
        return new RespondToOfferResponse[size];
    }

}
