/*
 * Handles the reply to a single task instance status update. A reply reporting failure reverts the
 * instance through the adapter. A successful one marks the host and its progress child as stale
 * and schedules a delayed host reload. It then clears the instance's flag and writes the instance
 * back into the adapter's task list.
 */
package com.brivitra.patientengagement.todo.adapter;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;
import com.brivitra.patientengagement.todo.progress.ProgressFragment;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.Timer;

class TaskInstanceCompleteListener implements OnWebServiceCompleteListener<NoOpResult>
{
    private final ToDoListAdapter adapter;
    private final TaskInstance instance;
    private final Task.TaskStatus status;
    private final boolean showErrorToast;

    TaskInstanceCompleteListener(ToDoListAdapter adapter, TaskInstance instance, Task.TaskStatus status, boolean showErrorToast)
    {
        this.adapter = adapter;
        this.instance = instance;
        this.status = status;
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onWebServiceComplete(final NoOpResult noOpResult)
    {
        // A failure reported in the reply takes the same revert path as a transport error in
        // TaskInstanceErrorListener.
        if (!noOpResult.isSuccess()) //the update failed -> revert the status
        {
            adapter.revertTaskStatus(instance, status, showErrorToast);
        }
        else
        {
            if (adapter.hostFragment != null && adapter.hostFragment.get() != null){
                Fragment parent = adapter.hostFragment.get();
                if (parent != null && parent instanceof ToDoComponentHostFragment) {

                    ToDoHelper.launchMyChartRef(parent.getContext());

                    ToDoComponentHostFragment hostParent = (ToDoComponentHostFragment) parent;
                    hostParent.invalidateData();

                    // Launch the reload 2000 ms after the status update was successful
                    Timer timer = new Timer();
                    // RefreshTimerTask runs on this Timer's background thread, not on the main
                    // thread.
                    timer.schedule(new RefreshTimerTask(parent),2000);

                    // getChildFragmentManager throws when the fragment is not attached, hence the
                    // isAdded check before the progress lookup.
                    if (parent.isAdded())
                    {
                        Fragment progressFragment = parent.getChildFragmentManager().findFragmentByTag("ToDo.progress.ToDoProgressDataFragment");
                        if (progressFragment != null && progressFragment instanceof ProgressFragment)
                        {
                            ProgressFragment pf = (ProgressFragment) progressFragment;
                            pf.setDataLoaded(false);
                        }
                    }
                }
            }

            instance.setFlagged(false);

            // Only a result other than -1 triggers the adapter reload.
            if (adapter.taskList.updateTaskInstance(adapter.includeToday, adapter.includePending,
                            adapter.includeFuture, adapter.includeOverdue, adapter.includeCompleted, instance) != -1)
            {
                adapter.reloadData();
            }
        }
    }
}
