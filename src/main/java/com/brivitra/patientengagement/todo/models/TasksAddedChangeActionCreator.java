/*
 * Parcelable creator that rebuilds TasksAddedChangeAction objects through their Parcel constructor
 * and allocates TasksAddedChangeAction arrays of the requested size.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TasksAddedChangeActionCreator implements Parcelable.Creator<TasksAddedChangeAction> {
    @Override
    public TasksAddedChangeAction createFromParcel(Parcel source) {
        return new TasksAddedChangeAction(source);
    }

    @Override
    public TasksAddedChangeAction[] newArray(int size) {
        return new TasksAddedChangeAction[size];
    }
}
