/*
 * Rebuilds an AutoWaitListAppointment from a Parcel by passing the parcel to its Parcel
 * constructor, and allocates AutoWaitListAppointment arrays of the requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoWaitListAppointmentCreator implements Parcelable.Creator<AutoWaitListAppointment> {
    @Override
    public AutoWaitListAppointment createFromParcel(Parcel source) {
        return new AutoWaitListAppointment(source);
    }

    @Override
    public AutoWaitListAppointment[] newArray(int size) {
        return new AutoWaitListAppointment[size];
    }
}
