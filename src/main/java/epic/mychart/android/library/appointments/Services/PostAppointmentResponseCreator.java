/*
 * Android's Parcelable hook for PostAppointmentResponse: it rebuilds a response from a Parcel and
 * allocates arrays of that type.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

final class PostAppointmentResponseCreator implements Parcelable.Creator<PostAppointmentResponse> {
    @Override
    public PostAppointmentResponse createFromParcel(Parcel source) {
        return new PostAppointmentResponse(source);
    }

    @Override
    public PostAppointmentResponse[] newArray(int size) {
        // All elements start null.
        return new PostAppointmentResponse[size];
    }
}
