/*
 * Parcelable.Creator for Task. createFromParcel hands the reading to Task's Parcel constructor,
 * and newArray returns a null-filled array.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Task through its Parcel constructor.
 */
final class TaskCreator implements Parcelable.Creator<Task> {
    @Override
    public Task createFromParcel(Parcel source) {
        return new Task(source);
    }

    @Override
    public Task[] newArray(int size) {
        return new Task[size];
    }
}
