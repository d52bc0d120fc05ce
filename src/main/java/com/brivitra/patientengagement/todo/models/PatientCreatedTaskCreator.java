/*
 * Rebuilds PatientCreatedTask objects from a Parcel for Android's Parcelable mechanism.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link PatientCreatedTask}.
 */
final class PatientCreatedTaskCreator implements Parcelable.Creator<PatientCreatedTask> {
    @Override
    public PatientCreatedTask createFromParcel(Parcel parcel) {
        return new PatientCreatedTask(parcel);
    }

    @Override
    public PatientCreatedTask[] newArray(int i) {
        // Makes an array of length i whose slots all start null.
        return new PatientCreatedTask[i];
    }
}
