/*
 * Rebuilds EncounterReason objects from a Parcel through the package-private Parcel constructor,
 * and sizes arrays for Parcel's typed-array reads.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.os.Parcel;
import android.os.Parcelable;

final class EncounterReasonCreator implements Parcelable.Creator<EncounterReason> {
    @Override
    public EncounterReason createFromParcel(Parcel in) {
        return new EncounterReason(in);
    }

    @Override
    public EncounterReason[] newArray(int size) {
        return new EncounterReason[size];
    }
}
