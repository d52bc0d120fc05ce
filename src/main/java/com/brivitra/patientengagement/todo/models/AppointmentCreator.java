/*
 * Parcelable.Creator for Appointment. createFromParcel leaves the read order to Appointment's
 * Parcel constructor, and newArray returns an array of nulls of the requested size.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Appointment through its Parcel constructor.
 */
final class AppointmentCreator implements Parcelable.Creator<Appointment> {
    @Override
    public Appointment createFromParcel(Parcel source) {
        return new Appointment(source);
    }

    @Override
    public Appointment[] newArray(int size) {
        return new Appointment[size];
    }
}
