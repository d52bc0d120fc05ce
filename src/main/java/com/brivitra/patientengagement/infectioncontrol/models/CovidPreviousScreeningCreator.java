/*
 * Rebuilds CovidPreviousScreening objects from a Parcel through the package-private constructor,
 * and allocates typed arrays of the requested size.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CovidPreviousScreeningCreator implements Parcelable.Creator<CovidPreviousScreening> {
    @Override
    public CovidPreviousScreening createFromParcel(Parcel parcel) {
        return new CovidPreviousScreening(parcel);
    }

    @Override
    public CovidPreviousScreening[] newArray(int i) {
        return new CovidPreviousScreening[i];
    }
}
