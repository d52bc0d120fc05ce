/*
 * Runnable handed to the delegate as the failure callback; it calls the fragment's onLoadError.
 */
package com.brivitra.patientengagement.happeningsoon.timeline;

class TimelineErrorRunnable implements Runnable {
    final TimelineWidgetFragment fragment;

    TimelineErrorRunnable(TimelineWidgetFragment fragmentRef) {
        fragment = fragmentRef;
    }

    @Override
    public void run() {
        fragment.onLoadError();
    }
}
