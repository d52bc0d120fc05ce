package com.brivitra.patientengagement.todo.adapter;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.MedsGroupTask;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.models.TaskInstanceUpdate;
import com.brivitra.patientengagement.todo.models.response.TaskInstancesResponse;
import com.brivitra.patientengagement.todo.progress.ProgressFragment;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

class MedsGroupUpdateCompleteListener implements OnWebServiceCompleteListener<TaskInstancesResponse>
{
    private final ToDoListAdapter adapter;
    private final MedsGroupTask task;

    MedsGroupUpdateCompleteListener(ToDoListAdapter adapter, MedsGroupTask task)
    {
        this.adapter = adapter;
        this.task = task;
    }
    @Override
    public void onWebServiceComplete(final TaskInstancesResponse taskInstancesResponse)
    {
        Fragment parent = null;
        // The host is looked up by tag through the parent fragment's manager, so both must exist;
        // otherwise the host and progress steps are skipped and only the task data is updated.
        if (adapter.fragment.getParentFragment() != null && adapter.fragment.getParentFragment().getFragmentManager() != null) {
            parent = adapter.fragment.getParentFragment().getFragmentManager().findFragmentByTag("ToDo.tasks.ToDoHostFragment");
        }

        Fragment progressFragment = null;
        if (parent != null && parent instanceof ToDoComponentHostFragment)
        {
            ToDoComponentHostFragment hostParent = (ToDoComponentHostFragment)parent;
            ToDoHelper.launchMyChartRef(hostParent.getContext());

            hostParent.invalidateData();

            progressFragment = parent.getChildFragmentManager().findFragmentByTag("ToDo.progress.ToDoProgressDataFragment");
        }

        if (progressFragment != null && progressFragment instanceof ProgressFragment)
        {
            ProgressFragment pf = (ProgressFragment) progressFragment;
            pf.setDataLoaded(false);
        }

        // Every instance of the group loses its flag, including those whose update succeeded,
        // before the failed ones are patched below.
        for (TaskInstance instance : task.getTaskInstances())
        {
            instance.setFlagged(false);
        }

        // apply the returned status to the matching instances of updates that did not succeed
        for (TaskInstanceUpdate taskInstanceUpdate : taskInstancesResponse.getTaskInstances())
        {
            if (taskInstanceUpdate.isSuccess())
            {
                continue;
            }

            for (TaskInstance instance : task.getTaskInstances())
            {
                // A failed update is matched on both task key and instant, e.g. a failure for key
                // K at 08:00 changes only the K instance at 08:00, not the K instance at 20:00.
                if (instance.getTaskInfo().getTaskKey().equals(taskInstanceUpdate.getTaskId()) &&
                        (instance.getTaskInstant().equals(taskInstanceUpdate.getTaskInstant())))
                {
                    instance.setTaskStatus(Task.TaskStatus.fromLongValue(taskInstanceUpdate.getStatus()));
                }
            }
        }

        // A result of -1 skips the reload; any other value reloads the adapter's data.
        if (adapter.taskList.updateGroupTask(adapter.includeToday, adapter.includePending, adapter.includeFuture, adapter.includeOverdue, adapter.includeCompleted, task) != -1)
        {
            adapter.reloadData();
        }
    }
}
