/*
 * Lets Android recreate CancelAppointmentResponse instances from a Parcel by handing it to the
 * response's Parcel constructor.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

final class CancelAppointmentResponseCreator implements Parcelable.Creator<CancelAppointmentResponse> {
    @Override
    public CancelAppointmentResponse createFromParcel(Parcel source) {
        return new CancelAppointmentResponse(source);
    }

    @Override
    public CancelAppointmentResponse[] newArray(int size) {
        // Entries start null; the caller fills them.
        return new CancelAppointmentResponse[size];
    }
}
