package com.brivitra.patientengagement.todo.models.response;

import com.brivitra.patientengagement.todo.models.ToDoChange;

import java.util.List;

/**
 * Response wrapper for changes; the list has no default, so the getter may return null when the
 * field is absent.
 */
public class ChangesResponse {
    @b.a.b.a.c_2("ToDoChanges")
    private List<ToDoChange> changes;

    public List<ToDoChange> getChanges() {
        return changes;
    }
}
