/*
 * Parcelable.Creator for Medication. createFromParcel defers to Medication's Parcel constructor
 * for the field order, and newArray returns a null-filled array of the given size.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Medication through its Parcel constructor.
 */
final class MedicationCreator implements Parcelable.Creator<Medication> {
    @Override
    public Medication createFromParcel(Parcel source) {
        return new Medication(source);
    }

    @Override
    public Medication[] newArray(int size) {
        return new Medication[size];
    }
}
