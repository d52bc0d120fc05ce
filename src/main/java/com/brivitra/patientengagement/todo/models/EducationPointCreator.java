/*
 * Unmarshals EducationPoint objects from a Parcel and builds arrays for them.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link EducationPoint}.
 */
final class EducationPointCreator implements Parcelable.Creator<EducationPoint> {
    @Override
    public EducationPoint createFromParcel(Parcel parcel) {
        return new EducationPoint(parcel);
    }

    @Override
    public EducationPoint[] newArray(int i) {
        // The length i comes from the caller, and each element starts null.
        return new EducationPoint[i];
    }
}
