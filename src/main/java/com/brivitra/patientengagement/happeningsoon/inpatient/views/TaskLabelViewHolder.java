/*
 * Acts as an EventSelectionListener that writes a nursing task's comments into a single label of a
 * RecyclerView row.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.inpatient.callbacks.EventSelectionListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.TaskEvent;

/**
 * The comments of a nursing task.
 */
public class TaskLabelViewHolder extends RecyclerView.ViewHolder implements EventSelectionListener {
    private final TextView label;

    public TaskLabelViewHolder(View view) {
        super(view);
        label = view.findViewById(R.id.event_details_task_label);
    }

    @Override
    public void onEventSelected(TaskEvent event, EncounterContext encounterContext) {
        // A null event clears the label rather than leaving text from a recycled row. The
        // encounter context is not read.
        label.setText(event == null ? "" : event.getComments());
    }
}
