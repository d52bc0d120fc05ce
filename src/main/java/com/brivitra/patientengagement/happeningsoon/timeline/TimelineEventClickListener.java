/*
 * Click handler for one timeline row. A new one is created on each bind of a visible event, and it
 * passes the captured event and the adapter's component host to the delegate's bindEvent.
 */
package com.brivitra.patientengagement.happeningsoon.timeline;

import android.view.View;

import com.brivitra.patientengagement.happeningsoon.interfaces.ITimelineEvent;

class TimelineEventClickListener implements View.OnClickListener {
    final TimelineAdapter adapter;
    final ITimelineEvent event;

    TimelineEventClickListener(TimelineAdapter adapterRef, ITimelineEvent timelineEvent) {
        adapter = adapterRef;
        event = timelineEvent;
    }

    @Override
    public void onClick(View view) {
        adapter.delegate.bindEvent(event, adapter.host);
    }
}
