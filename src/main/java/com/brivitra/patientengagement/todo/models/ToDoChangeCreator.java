package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementation of Parcelable Creator for ToDoChange
 */
final class ToDoChangeCreator implements Parcelable.Creator<ToDoChange> {

    @Override
    public ToDoChange createFromParcel(Parcel source) {
        return new ToDoChange(source);
    }

    @Override
    public ToDoChange[] newArray(int size) {
        return new ToDoChange[size];
    }
}
