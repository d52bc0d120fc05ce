/*
 * Parcelable creator for EncounterSpecificListableProvider; all reading is delegated to that
 * class's Parcel constructor.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

final class EncounterSpecificListableProviderCreator implements Parcelable.Creator<EncounterSpecificListableProvider> {
    @Override
    public EncounterSpecificListableProvider createFromParcel(Parcel source) {
        return new EncounterSpecificListableProvider(source);
    }

    @Override
    public EncounterSpecificListableProvider[] newArray(int size) {
        // The array's entries start as null for the caller to fill.
        return new EncounterSpecificListableProvider[size];
    }
}
