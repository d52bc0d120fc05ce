/*
 * Parcelable creator for Appointment. createFromParcel delegates to the Parcel constructor, and
 * newArray supplies the typed array Android needs for parcelled arrays.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Appointment objects from a Parcel through its constructor.
 */
final class AppointmentCreator implements Parcelable.Creator<Appointment> {
    @Override
    public Appointment createFromParcel(Parcel source) {
        return new Appointment(source);
    }

    @Override
    public Appointment[] newArray(int size) {
        return new Appointment[size];
    }
}
