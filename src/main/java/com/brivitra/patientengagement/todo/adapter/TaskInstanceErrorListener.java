/*
 * Error listener for a single task instance status update. It hands the instance and the stored
 * status to the adapter's revertTaskStatus, the same call TaskInstanceCompleteListener makes when
 * the service reports failure.
 */
package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TaskInstance;

/**
 * Helper class to revert the status of a task instance
 */
class TaskInstanceErrorListener implements OnWebServiceErrorListener
{
    private final ToDoListAdapter adapter;
    private final TaskInstance instance;
    private final Task.TaskStatus status;
    private final boolean showErrorToast;

    TaskInstanceErrorListener(ToDoListAdapter adapter, TaskInstance instance, Task.TaskStatus status, boolean showErrorToast)
    {
        this.adapter = adapter;
        this.instance = instance;
        this.status = status;
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception)
    {
        // The exception is not inspected; every error is treated as a failed update.
        adapter.revertTaskStatus(instance, status, showErrorToast);
    }
}
