package com.brivitra.patientengagement.todo.adapter;

import android.content.Intent;

import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.TaskHostType;

/**
 * Interface for handling the results of task actions
 */
public interface TaskIntentHandler
{
    /**
     * Handle post task-action results
     */
    void handleAction(TaskHostType taskHostType, DialogResult result, Intent intent);
}
