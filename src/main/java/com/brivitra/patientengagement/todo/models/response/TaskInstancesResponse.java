/*
 * Gson body of a task instance update reply: an AllSuccess flag plus per-instance results. Only
 * the results have a getter, and they stay null when the key is missing.
 */
package com.brivitra.patientengagement.todo.models.response;

import com.brivitra.patientengagement.todo.models.TaskInstanceUpdate;

import java.util.List;

public class TaskInstancesResponse {
    @com.google.gson.annotations.SerializedName("AllSuccess")
    private boolean allSuccess;

    @com.google.gson.annotations.SerializedName("TaskInstances")
    private List<TaskInstanceUpdate> taskInstances;

    public List<TaskInstanceUpdate> getTaskInstances() {
        return taskInstances;
    }
}
