/*
 * Gson body holding Task entries under the Tasks key, with an empty list when the key is missing.
 */
package com.brivitra.patientengagement.todo.models.response;

import com.brivitra.patientengagement.todo.models.Task;

import java.util.ArrayList;
import java.util.List;

public class PersistentTasks {
    @com.google.gson.annotations.SerializedName("Tasks")
    private List<Task> tasks = new ArrayList<Task>();

    public List<Task> getTasks() {
        return tasks;
    }
}
