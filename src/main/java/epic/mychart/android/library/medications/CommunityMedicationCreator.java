package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class that creates the medication object given a parcel medication object.
 * Used for creating CommunityMedication objects.
 */
final class CommunityMedicationCreator implements Parcelable.Creator<CommunityMedication> {
    @Override
    public CommunityMedication createFromParcel(Parcel in) {
        // Rebuilds a CommunityMedication from a parcel through its Parcel constructor.
        return new CommunityMedication(in);
    }

    @Override
    public CommunityMedication[] newArray(int size) {
        // Returns an array of the given size with every slot null.
        return new CommunityMedication[size];
    }
}
