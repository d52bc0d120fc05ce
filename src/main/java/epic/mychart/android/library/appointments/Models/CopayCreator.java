/*
 * Rebuilds a Copay from a Parcel through its Parcel constructor and allocates Copay arrays of the
 * requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class CopayCreator implements Parcelable.Creator<Copay> {
    @Override
    public Copay createFromParcel(Parcel source) {
        return new Copay(source);
    }

    @Override
    public Copay[] newArray(int size) {
        return new Copay[size];
    }
}
