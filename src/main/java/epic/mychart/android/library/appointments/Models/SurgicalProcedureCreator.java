package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SurgicalProcedure objects from a Parcel; only their providers survive the round trip.
 */
final class SurgicalProcedureCreator implements Parcelable.Creator<SurgicalProcedure> {
    @Override
    public SurgicalProcedure createFromParcel(Parcel source) {
        return new SurgicalProcedure(source);
    }

    @Override
    public SurgicalProcedure[] newArray(int size) {
        return new SurgicalProcedure[size];
    }
}
