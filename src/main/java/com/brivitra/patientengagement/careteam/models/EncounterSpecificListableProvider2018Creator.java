/*
 * Parcelable creator that rebuilds EncounterSpecificListableProvider2018 instances by handing the
 * parcel to that class's Parcel constructor.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

final class EncounterSpecificListableProvider2018Creator implements Parcelable.Creator<EncounterSpecificListableProvider2018> {
    @Override
    public EncounterSpecificListableProvider2018 createFromParcel(Parcel source) {
        return new EncounterSpecificListableProvider2018(source);
    }

    @Override
    public EncounterSpecificListableProvider2018[] newArray(int size) {
        // The array's entries start as null for the platform to fill.
        return new EncounterSpecificListableProvider2018[size];
    }
}
