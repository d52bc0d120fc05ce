package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MedicationForRefill through its Parcel constructor, and newArray sizes the typed
 * arrays used for parcelled lists.
 */
final class MedicationForRefillCreator implements Parcelable.Creator<MedicationForRefill> {
    @Override
    public MedicationForRefill createFromParcel(Parcel in) {
        return new MedicationForRefill(in);
    }

    @Override
    public MedicationForRefill[] newArray(int size) {
        return new MedicationForRefill[size];
    }
}
