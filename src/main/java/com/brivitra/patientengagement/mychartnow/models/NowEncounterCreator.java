/*
 * Rebuilds NowEncounter objects from a Parcel through the package-private Parcel constructor, and
 * sizes arrays for Parcel's typed-array reads.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.os.Parcel;
import android.os.Parcelable;

final class NowEncounterCreator implements Parcelable.Creator<NowEncounter> {
    @Override
    public NowEncounter createFromParcel(Parcel in) {
        return new NowEncounter(in);
    }

    @Override
    public NowEncounter[] newArray(int size) {
        return new NowEncounter[size];
    }
}
