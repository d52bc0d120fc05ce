/*
 * Supplies the Parcelable.Creator hooks that turn a Parcel back into a Department.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link com.brivitra.patientengagement.todo.models.Department}.
 */
final class DepartmentCreator implements Parcelable.Creator<Department> {
    @Override
    public Department createFromParcel(Parcel parcel) {
        return new Department(parcel);
    }

    @Override
    public Department[] newArray(int i) {
        // Returns i null slots, because Java initializes the elements of an object array to null.
        return new Department[i];
    }
}
