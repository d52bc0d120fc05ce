/*
 * Gson body listing tasks the patient created, read from the Tasks key. The list defaults to empty
 * when that key is missing.
 */
package com.brivitra.patientengagement.todo.models.response;

import com.brivitra.patientengagement.todo.models.PatientCreatedTask;

import java.util.ArrayList;
import java.util.List;

public class PatientCreatedTasks {
    @com.google.gson.annotations.SerializedName("Tasks")
    private List<PatientCreatedTask> tasks = new ArrayList<PatientCreatedTask>();

    public List<PatientCreatedTask> getTasks() {
        return tasks;
    }
}
