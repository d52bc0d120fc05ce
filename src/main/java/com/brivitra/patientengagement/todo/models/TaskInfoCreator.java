/*
 * Parcelable creator that rebuilds TaskInfo objects through their Parcel constructor and allocates
 * TaskInfo arrays of the requested size.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskInfoCreator implements Parcelable.Creator<TaskInfo> {
    @Override
    public TaskInfo createFromParcel(Parcel source) {
        return new TaskInfo(source);
    }

    @Override
    public TaskInfo[] newArray(int size) {
        return new TaskInfo[size];
    }
}
