package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SurgicalCase objects from a Parcel; that constructor also restores the date.
 */
final class SurgicalCaseCreator implements Parcelable.Creator<SurgicalCase> {
    @Override
    public SurgicalCase createFromParcel(Parcel source) {
        return new SurgicalCase(source);
    }

    @Override
    public SurgicalCase[] newArray(int size) {
        return new SurgicalCase[size];
    }
}
