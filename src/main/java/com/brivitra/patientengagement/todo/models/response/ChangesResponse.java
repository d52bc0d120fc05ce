package com.brivitra.patientengagement.todo.models.response;

import com.brivitra.patientengagement.todo.models.ToDoChange;

import java.util.List;

/**
 * Response wrapper for changes; the list has no default, so the getter may return null when the
 * field is absent.
 */
public class ChangesResponse {
    @com.google.gson.annotations.SerializedName("ToDoChanges")
    private List<ToDoChange> changes;

    public List<ToDoChange> getChanges() {
        return changes;
    }
}
