/*
 * Holds the header row at the top of an event's details list and hands the InpatientEvent to its
 * EventDetailsHeaderView, which does all the binding.
 */
package com.brivitra.patientengagement.happeningsoon.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientEvent;

/**
 * Header row of an event's details: the event's title, day and time.
 */
public class EventDetailsViewHolder extends RecyclerView.ViewHolder {
    private final EventDetailsHeaderView headerView;

    public EventDetailsViewHolder(View view) {
        super(view);
        headerView = view.findViewById(R.id.event_details_header_view_container);
    }

    public void bind(InpatientEvent event) {
        // The InpatientEvent is passed where an ITimelineEvent is expected; a null event leaves
        // the header unchanged.
        headerView.bind(event);
    }
}
