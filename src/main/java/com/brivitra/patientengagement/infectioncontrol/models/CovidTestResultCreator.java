/*
 * Rebuilds CovidTestResult objects from a Parcel via the package-private constructor, and
 * allocates typed arrays.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CovidTestResultCreator implements Parcelable.Creator<CovidTestResult> {
    @Override
    public CovidTestResult createFromParcel(Parcel in) {
        return new CovidTestResult(in);
    }

    @Override
    public CovidTestResult[] newArray(int size) {
        return new CovidTestResult[size];
    }
}
