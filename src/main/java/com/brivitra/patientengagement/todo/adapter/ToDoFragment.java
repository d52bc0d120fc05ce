/*
 * Retained fragment that keeps the latest medication bucket and a TaskSummary view model built
 * from it, and reports task instances as viewed to the web service. The patient context travels in
 * the fragment arguments set by getInstance, and each lookup reads it from there.
 * markInstancesViewed remembers what it has already sent for the life of this fragment, so each
 * instance is reported at most once.
 */
package com.brivitra.patientengagement.todo.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.component.ToDoWebServiceProvider;
import com.brivitra.patientengagement.todo.models.MedsBucketTask;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.models.TaskInstanceViewedEvent;
import com.brivitra.patientengagement.todo.models.TaskSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Retained fragment which holds the meds bucket task data and reports viewed task instances.
 */
public class ToDoFragment extends Fragment
{
    private static final String PATIENT_CONTEXT = "ToDo_PatientContext";
    //event tracking
    private HashSet<TaskInstance> viewedInstances = new HashSet<TaskInstance>(); /* All viewed task instances */

    //recent data
    private MedsBucketTask medsBucketTask;

    /**
     * The patient context is stored in the arguments bundle, so it survives the fragment being
     * recreated.
     */
    public static ToDoFragment getInstance(PatientContext patientContext)
    {
        ToDoFragment toDoFragment = new ToDoFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(PATIENT_CONTEXT, patientContext);
        toDoFragment.setArguments(arguments);
        return toDoFragment;
    }

    private PatientContext getPatientContext()
    {
        PatientContext patientContext = null;
        // Returns null when there are no arguments or the key is absent, which makes
        // markInstancesViewed return early.
        if (getArguments() != null && getArguments().containsKey(PATIENT_CONTEXT))
        {
            patientContext = getArguments().getParcelable(PATIENT_CONTEXT);
        }
        return patientContext;
    }

    /** View Models **/
    private TaskSummary viewModel;

    public MedsBucketTask getMedsBucketTask()
    {
        return medsBucketTask;
    }

    public TaskSummary getViewModel() {
        if (viewModel == null)
        {
            viewModel = new TaskSummary();
        }
        return viewModel;
    }

    public void loadMedsBucket(MedsBucketTask summary, Context c)
    {
        this.medsBucketTask = summary;

        // Only the bucket's instances and group tasks are passed; the other task slots are null.
        getViewModel().setTaskData(getPatientContext(), null, null, null, null,
                summary.getTaskInstances(), summary.getMedsGroupTasks(), null);

        // The date header uses the first instance's overdue time, or the first group's shared due
        // time when there are no single instances; with neither, no header is added.
        if (summary.getTaskInstances().size() >= 1)
        {
            Date overDueTime = summary.getTaskInstances().get(0).getOverdueTime();
            getViewModel().addDateItem(overDueTime, DateHeaderTaskItem.of(overDueTime, c.getString(R.string.wp_todo_medscoach_footer_warning)));
        }
        else if (summary.getMedsGroupTasks().size() >= 1)
        {
            Date overDueTime = summary.getMedsGroupTasks().get(0).getSharedDueTime();
            getViewModel().addDateItem(overDueTime, DateHeaderTaskItem.of(overDueTime, c.getString(R.string.wp_todo_medscoach_footer_warning)));
        }

        getViewModel().loadItems(c, getPatientContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps medsBucketTask, the view model and the viewed set across
        // configuration changes.
        setRetainInstance(true);
    }

    /**
     * Report that these task instances have been viewed
     *
     * @param instances Task instances that have been viewed
     */
    public void markInstancesViewed(final List<TaskInstance> instances)
    {
        PatientContext patientContext = getPatientContext();
        if (patientContext == null || patientContext.getPatient() == null) {
            return;
        }

        List<TaskInstanceViewedEvent> viewedEvents = new ArrayList<>();
        for (TaskInstance instance : instances)
        {
            // Instances are deduplicated against earlier calls and within this list, e.g. [A, B,
            // A] with A already sent yields one event, for B.
            if (!viewedInstances.contains(instance))
            {
                // Each instance is recorded before the request runs and errors are ignored, so a
                // failed report is never retried for it.
                viewedInstances.add(instance);
                viewedEvents.add(new TaskInstanceViewedEvent(instance, TaskInstanceViewedEvent.TaskViewAction.TASK_INSTANCE_VIEWED));
            }
        }

        //Nothing to update on the service
        if (viewedEvents.size() < 1)
        {
            return;
        }

        ToDoWebServiceProvider.getInstance().createTasks(getPatientContext(), viewedEvents)
                .setCompleteListener(new NoOpCompleteListener(this))
                .setErrorListener(new NoOpErrorListener(this))
                .run();
    }
}
