/*
 * Parcelable creator for EncounterSpecificProviderBase; it keeps no state and leaves all field
 * reading to the Parcel constructor.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

final class EncounterSpecificProviderBaseCreator implements Parcelable.Creator<EncounterSpecificProviderBase> {
    @Override
    public EncounterSpecificProviderBase createFromParcel(Parcel source) {
        return new EncounterSpecificProviderBase(source);
    }

    @Override
    public EncounterSpecificProviderBase[] newArray(int size) {
        return new EncounterSpecificProviderBase[size];
    }
}
