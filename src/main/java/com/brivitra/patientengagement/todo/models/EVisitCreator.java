/*
 * Recreates EVisit instances from a Parcel for Android's Parcelable mechanism.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link com.brivitra.patientengagement.todo.models.EVisit}.
 */
final class EVisitCreator implements Parcelable.Creator<EVisit> {
    @Override
    public EVisit createFromParcel(Parcel parcel) {
        // All field reading happens inside the EVisit constructor that takes a Parcel.
        return new EVisit(parcel);
    }

    @Override
    public EVisit[] newArray(int i) {
        return new EVisit[i];
    }
}
