/*
 * Change action that lists added tasks; it parcels its action type as an int followed by the typed
 * task list, and rebuilds both in that order.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TasksAddedChangeAction extends com.brivitra.patientengagement.todo.models.ChangeAction implements Parcelable {
    private List<Task> tasks;
    public List<Task> getTasks() {
        return tasks;
    }

    public TasksAddedChangeAction() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // actionType must be set, since the no-argument constructor leaves it null.
        dest.writeInt(super.actionType.getValue());
        dest.writeTypedList(tasks);
    }

    public TasksAddedChangeAction(ChangeActionType cType, List<Task> tasks) {
        super(cType);
        this.tasks = tasks;
    }

    public TasksAddedChangeAction(Parcel in) {
        // Assigns the inherited field directly because the no-argument super constructor has
        // already run; an unknown int becomes Unknown.
        this.actionType = ChangeActionType.fromInt(in.readInt());
        // The list must exist before readTypedList can fill it.
        tasks = new ArrayList<>();
        in.readTypedList(this.tasks, Task.CREATOR);
    }

    public static final Parcelable.Creator<TasksAddedChangeAction> CREATOR = new TasksAddedChangeActionCreator();
}
