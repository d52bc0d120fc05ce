/*
 * Parcelable creator for CheckInAppointmentResponse: Android calls it to rebuild the response from
 * parcelled data, one object per call.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

final class CheckInAppointmentResponseCreator implements Parcelable.Creator<CheckInAppointmentResponse> {
    @Override
    public CheckInAppointmentResponse createFromParcel(Parcel source) {
        return new CheckInAppointmentResponse(source);
    }

    @Override
    public CheckInAppointmentResponse[] newArray(int size) {
        // Size zero gives an empty array.
        return new CheckInAppointmentResponse[size];
    }
}
