/*
 * Parcelable creator that rebuilds a Specialty through its Parcel constructor and allocates
 * Specialty arrays.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class SpecialtyCreator implements Parcelable.Creator<Specialty> {
    @Override
    public Specialty createFromParcel(Parcel source) {
        return new Specialty(source);
    }

    @Override
    public Specialty[] newArray(int size) {
        return new Specialty[size];
    }
}
