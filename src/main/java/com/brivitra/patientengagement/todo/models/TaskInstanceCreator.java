/*
 * Parcelable creator that rebuilds TaskInstance objects through their Parcel constructor and
 * allocates TaskInstance arrays of the requested size.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskInstanceCreator implements Parcelable.Creator<TaskInstance> {
    @Override
    public TaskInstance createFromParcel(Parcel source) {
        return new TaskInstance(source);
    }

    @Override
    public TaskInstance[] newArray(int size) {
        return new TaskInstance[size];
    }
}
