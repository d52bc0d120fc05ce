/*
 * Rebuilds CovidStatus objects from a Parcel through its package-private constructor, and
 * allocates typed arrays.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CovidStatusCreator implements Parcelable.Creator<CovidStatus> {
    @Override
    public CovidStatus createFromParcel(Parcel in) {
        return new CovidStatus(in);
    }

    @Override
    public CovidStatus[] newArray(int size) {
        return new CovidStatus[size];
    }
}
