/*
 * Lets Android's Parcelable framework rebuild OutpatientProvider.Specialty objects, passing each
 * read to the Specialty Parcel constructor and making typed arrays of a requested length.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

final class SpecialtyCreator implements Parcelable.Creator<OutpatientProvider.Specialty> {
    @Override
    public OutpatientProvider.Specialty createFromParcel(Parcel parcel) {
        return new OutpatientProvider.Specialty(parcel);
    }

    @Override
    public OutpatientProvider.Specialty[] newArray(int n) {
        return new OutpatientProvider.Specialty[n];
    }
}
