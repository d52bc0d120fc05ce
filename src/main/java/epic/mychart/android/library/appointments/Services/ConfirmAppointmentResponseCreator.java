/*
 * Supplies the Parcelable.Creator that Android uses to rebuild ConfirmAppointmentResponse objects,
 * singly from a Parcel or as a sized array.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

final class ConfirmAppointmentResponseCreator implements Parcelable.Creator<ConfirmAppointmentResponse> {
    @Override
    public ConfirmAppointmentResponse createFromParcel(Parcel source) {
        return new ConfirmAppointmentResponse(source);
    }

    @Override
    public ConfirmAppointmentResponse[] newArray(int size) {
        // Slots start out null.
        return new ConfirmAppointmentResponse[size];
    }
}
