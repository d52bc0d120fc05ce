/*
 * Error listener for a group status update. It restores each instance of a medication group to the
 * status it held before the request and clears its flag, then rebuilds and redraws the adapter's
 * list, with an optional failure toast.
 */
package com.brivitra.patientengagement.todo.adapter;

import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.MedsGroupTask;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TaskInstance;

/**
 * Helper class to revert the status of an associated group of medication tasks
 */
class MedsGroupUpdateErrorListener implements OnWebServiceErrorListener
{
    private final ToDoListAdapter adapter;
    private final MedsGroupTask task;
    private final Task.TaskStatus[] previousStatuses;
    private final boolean showErrorToast;

    MedsGroupUpdateErrorListener(ToDoListAdapter adapter, MedsGroupTask task, Task.TaskStatus[] previousStatuses, boolean showErrorToast)
    {
        this.adapter = adapter;
        this.task = task;
        this.previousStatuses = previousStatuses;
        this.showErrorToast = showErrorToast;
    }
    @Override
    public void onWebServiceError(WebServiceFailedException exception)
    {
        // previousStatuses is read by position, so it must hold at least one entry per instance in
        // the same order as getTaskInstances(); a shorter array throws.
        for (int i = 0; i < task.getTaskInstances().size(); i++)
        {
            task.getTaskInstances().get(i).setFlagged(false);
            task.getTaskInstances().get(i).setTaskStatus(previousStatuses[i]);
        }

        // The whole list is rebuilt, not just this group, and this happens even when no toast is
        // shown.
        adapter.taskList.rebuild();
        adapter.reloadData();

        if (showErrorToast)
        {
            // display error toast
            ToastUtil.makeText(adapter.fragment.getContext(),
                    R.string.wp_todo_service_puttask_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
