package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a EncounterSpecificProviderBioDetails from a parcel, used when the object crosses an Android Parcel boundary.
 */
final class EncounterSpecificProviderBioDetailsCreator implements Parcelable.Creator<EncounterSpecificProviderBioDetails> {
    @Override
    public EncounterSpecificProviderBioDetails createFromParcel(Parcel parcel) {
        return new EncounterSpecificProviderBioDetails(parcel);
    }

    @Override
    public EncounterSpecificProviderBioDetails[] newArray(int n) {
        return new EncounterSpecificProviderBioDetails[n];
    }
}
