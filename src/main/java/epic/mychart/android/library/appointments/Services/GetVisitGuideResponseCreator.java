/*
 * Recreates GetVisitGuideResponse objects from a Parcel for Android's Parcelable mechanism,
 * delegating the reading to the response's Parcel constructor.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

final class GetVisitGuideResponseCreator implements Parcelable.Creator<GetVisitGuideResponse> {
    @Override
    public GetVisitGuideResponse createFromParcel(Parcel source) {
        return new GetVisitGuideResponse(source);
    }

    @Override
    public GetVisitGuideResponse[] newArray(int size) {
        // A negative size throws.
        return new GetVisitGuideResponse[size];
    }
}
