/*
 * Rebuilds a Vitals from a Parcel through its Parcel constructor and allocates Vitals arrays of
 * the requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class VitalsCreator implements Parcelable.Creator<Vitals> {
    @Override
    public Vitals createFromParcel(Parcel source) {
        return new Vitals(source);
    }

    @Override
    public Vitals[] newArray(int size) {
        return new Vitals[size];
    }
}
