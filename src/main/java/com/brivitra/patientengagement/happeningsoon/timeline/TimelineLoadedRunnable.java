/*
 * Runnable handed to the delegate as the success callback; it calls the fragment's
 * onTimelineLoaded.
 */
package com.brivitra.patientengagement.happeningsoon.timeline;

class TimelineLoadedRunnable implements Runnable {
    final TimelineWidgetFragment fragment;

    TimelineLoadedRunnable(TimelineWidgetFragment fragmentRef) {
        fragment = fragmentRef;
    }

    @Override
    public void run() {
        fragment.onTimelineLoaded();
    }
}
