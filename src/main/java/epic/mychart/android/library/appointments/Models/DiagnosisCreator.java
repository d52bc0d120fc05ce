/*
 * Rebuilds a Diagnosis from a Parcel through its Parcel constructor and allocates Diagnosis arrays
 * of the requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class DiagnosisCreator implements Parcelable.Creator<Diagnosis> {
    @Override
    public Diagnosis createFromParcel(Parcel source) {
        return new Diagnosis(source);
    }

    @Override
    public Diagnosis[] newArray(int size) {
        return new Diagnosis[size];
    }
}
