/*
 * Rebuilds a PastAppointment from a Parcel through its Parcel constructor and allocates
 * PastAppointment arrays of the requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class PastAppointmentCreator implements Parcelable.Creator<PastAppointment> {
    @Override
    public PastAppointment createFromParcel(Parcel source) {
        return new PastAppointment(source);
    }

    @Override
    public PastAppointment[] newArray(int size) {
        return new PastAppointment[size];
    }
}
