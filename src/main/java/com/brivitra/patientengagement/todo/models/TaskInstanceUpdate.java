/*
 * Plain Gson-mapped record for a task instance update. It names the task by id and instant and
 * carries a success flag, a status code and an education point status under the listed JSON keys,
 * with no parceling.
 */
package com.brivitra.patientengagement.todo.models;

import com.google.gson.annotations.SerializedName;

public class TaskInstanceUpdate {
    @SerializedName("TaskID")
    private String taskId;

    @SerializedName("TaskInstant")
    private String taskInstant;

    @SerializedName("Success")
    private boolean success;

    /**
     * Held as a raw long code rather than an enum.
     */
    @SerializedName("Status")
    private long status;

    @SerializedName("EducationPointStatus")
    private int educationPointStatus;

    public void setTaskId(String taskId) {
        this.taskId= taskId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getTaskInstant() {
        return taskInstant;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getStatus() {
        return status;
    }

    public void setTaskInstant(String taskInstant) {
        this.taskInstant = taskInstant;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public TaskInstanceUpdate() {};
}
