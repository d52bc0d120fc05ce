/*
 * Builds a Gson-serializable event reporting that a task instance was viewed, copying the task key
 * and the instant from a TaskInstance when it is constructed.
 */
package com.brivitra.patientengagement.todo.models;

import com.google.gson.annotations.SerializedName;

public class TaskInstanceViewedEvent {

    public enum TaskViewAction {
        /**
         * Serializes as 21 in the Action field.
         */
        TASK_INSTANCE_VIEWED (21);

        private final int _value;

        private TaskViewAction (int value) {
            _value = value;
        }

        public
        int getIntegerValue () {
            return _value;
        }
    }

    @SerializedName("TaskID")
    private String taskId;
    @SerializedName("TaskInstant")
    private String taskInstant;
    @SerializedName("Action")
    private int action;

    public TaskInstanceViewedEvent (TaskInstance instance, TaskViewAction type) {
        // The instance must have non-null task info, and the action enum is stored as its integer
        // value.
        this.taskId = instance.getTaskInfo().getTaskKey();
        this.taskInstant = instance.getTaskInstant();
        this.action = type.getIntegerValue();
    }
}
