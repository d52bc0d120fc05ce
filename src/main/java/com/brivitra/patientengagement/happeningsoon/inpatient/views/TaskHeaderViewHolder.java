/*
 * Shows a nursing task's frequency text in a single label of a RecyclerView row.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientEvent;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.TaskEvent;

/**
 * How often a nursing task is done.
 */
public class TaskHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView frequency;

    public TaskHeaderViewHolder(View view) {
        super(view);
        frequency = view.findViewById(R.id.event_details_task_frequency);
    }

    public void bind(InpatientEvent event, TaskEvent details, IPETheme theme) {
        // Null details clear the label, so a recycled row never shows the previous task's
        // frequency. The event and theme arguments are not read.
        frequency.setText(details == null ? "" : details.getFrequencyText(itemView.getContext()));
    }
}
