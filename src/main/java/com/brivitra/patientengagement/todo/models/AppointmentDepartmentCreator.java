/*
 * Lets Android rebuild AppointmentDepartment objects from a Parcel and allocate arrays of them
 * when unmarshalling.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link com.brivitra.patientengagement.todo.models.AppointmentDepartment}.
 */
final class AppointmentDepartmentCreator implements Parcelable.Creator<AppointmentDepartment> {
    @Override
    public AppointmentDepartment createFromParcel(Parcel parcel) {
        // The AppointmentDepartment parcel constructor does the reading, in the order its fields
        // were written.
        return new AppointmentDepartment(parcel);
    }

    @Override
    public AppointmentDepartment[] newArray(int i) {
        return new AppointmentDepartment[i];
    }
}
