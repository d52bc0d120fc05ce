/*
 * Orders tasks by due time of day, earliest first, and breaks ties by title ignoring case; tasks
 * without frequency info sort after all others.
 */
package com.brivitra.patientengagement.todo.compose;

import com.brivitra.patientengagement.todo.models.PatientCreatedTask;

import java.util.Comparator;

class TaskDateComparator implements Comparator<PatientCreatedTask> {
    final TaskListViewModel viewModel;

    TaskDateComparator(TaskListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public int compare(PatientCreatedTask t0, PatientCreatedTask t1) {
        if (t0.equals(t1)) {
            return 0;
        } else {
            // When both sides lack frequency info, the two tasks compare as equal.
            if (t1.getFrequencyInfo() == null) {
                return t0.getFrequencyInfo() == null ? 0 : -1;
            } else if (t0.getFrequencyInfo() == null) {
                return 1;
            } else {
                // For example, due seconds 3600 and 7200 give -1, so t0 sorts first; equal times
                // with titles "b" and "A" give a positive value, so "A" comes first.
                int result = Integer.compare(t0.getFrequencyInfo().getDueTimeInSeconds(), t1.getFrequencyInfo().getDueTimeInSeconds());
                if (result == 0 && t0.getTitle() != null && t1.getTitle() != null) {
                    return t0.getTitle().compareToIgnoreCase(t1.getTitle());
                }
                return result;
            }
        }
    }
}
