/*
 * Parcelable creator that rebuilds TaskTypeProgress objects through their Parcel constructor and
 * allocates TaskTypeProgress arrays of the requested size.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskTypeProgressCreator implements Parcelable.Creator<TaskTypeProgress>
{

    @Override
    public TaskTypeProgress createFromParcel (Parcel source)
    {
        return new TaskTypeProgress(source);
    }

    @Override
    public TaskTypeProgress[] newArray (int size)
    {
        return new TaskTypeProgress[size];
    }
}
