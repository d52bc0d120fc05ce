/*
 * Rebuilds a LinkedAppointments from a Parcel through its Parcel constructor and allocates
 * LinkedAppointments arrays of the requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class LinkedAppointmentsCreator implements Parcelable.Creator<LinkedAppointments> {
    @Override
    public LinkedAppointments createFromParcel(Parcel source) {
        return new LinkedAppointments(source);
    }

    @Override
    public LinkedAppointments[] newArray(int size) {
        return new LinkedAppointments[size];
    }
}
