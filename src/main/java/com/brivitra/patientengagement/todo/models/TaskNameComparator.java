package com.brivitra.patientengagement.todo.models;

import android.content.Context;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.Comparator;

/** Implements the Comparator interface for the name compare */
class TaskNameComparator implements Comparator<TaskSummary.Entry>
{
    final TaskSummary owner;
    final Context context;
    final PatientContext patientContext;

    TaskNameComparator (TaskSummary owner, Context context, PatientContext patientContext) {
        this.owner = owner;
        this.context = context;
        this.patientContext = patientContext;
    }

    @Override
    public int compare (TaskSummary.Entry a, TaskSummary.Entry b)
    {
        // Entries that share a sentinel sort order compare equal, so the ordering stays symmetric.
        if (a.getSortOrder() == b.getSortOrder()
                && (a.getSortOrder() == Integer.MAX_VALUE || a.getSortOrder() == Integer.MIN_VALUE))
        {
            return 0;
        }
        // From here at most one side holds a given sentinel. With a=MIN and b=MAX this check
        // returns -1, so MIN still sorts before MAX.
        if (b.getSortOrder() == Integer.MAX_VALUE)
        {
            return -1;
        }
        if (a.getSortOrder() == Integer.MAX_VALUE)
        {
            return 1;
        }
        if (a.getSortOrder() == Integer.MIN_VALUE)
        {
            return -1;
        }
        if (b.getSortOrder() == Integer.MIN_VALUE)
        {
            return 1;
        }

        String aName = null;
        String bName = null;
        if (a instanceof TaskSummary.GroupEntry)
        {
            aName = ((MedsGroupTask)a.getItem()).getTitle(context);
        }
        else if (a instanceof TaskSummary.TaskEntry)
        {
            aName = ToDoHelper.getTaskDisplayName(a.getItem(), this.context, this.patientContext);
        }

        if (b instanceof TaskSummary.GroupEntry)
        {
            bName = ((MedsGroupTask)b.getItem()).getTitle(context);
        }
        else if (b instanceof TaskSummary.TaskEntry)
        {
            bName = ToDoHelper.getTaskDisplayName(b.getItem(), this.context, this.patientContext);
        }

        // A null first name sorts that entry ahead. An entry that is neither a group entry nor a
        // task entry keeps a null name.
        if (aName == null)
            return -1;
        return aName.compareToIgnoreCase (bName);
    }
}
