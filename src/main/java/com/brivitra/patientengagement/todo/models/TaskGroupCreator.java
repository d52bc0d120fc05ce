/*
 * Parcelable.Creator for TaskGroup. createFromParcel relies on TaskGroup's Parcel constructor for
 * the read order, and newArray returns an array of nulls of the given size.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a TaskGroup through its Parcel constructor.
 */
final class TaskGroupCreator implements Parcelable.Creator<TaskGroup> {
    @Override
    public TaskGroup createFromParcel(Parcel source) {
        return new TaskGroup(source);
    }

    @Override
    public TaskGroup[] newArray(int size) {
        return new TaskGroup[size];
    }
}
