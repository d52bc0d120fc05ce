/*
 * Rebuilds an AppointmentLocation from a Parcel by passing the parcel to its Parcel constructor,
 * and allocates AppointmentLocation arrays of the requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class AppointmentLocationCreator implements Parcelable.Creator<AppointmentLocation> {
    @Override
    public AppointmentLocation createFromParcel(Parcel source) {
        return new AppointmentLocation(source);
    }

    @Override
    public AppointmentLocation[] newArray(int size) {
        return new AppointmentLocation[size];
    }
}
