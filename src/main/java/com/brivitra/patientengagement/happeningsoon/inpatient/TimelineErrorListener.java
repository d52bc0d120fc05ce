/*
 * Forwards any failure of the schedule request to the cancel callback given to
 * InpatientTimelineDelegate.showConfirmDialog.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class TimelineErrorListener implements OnWebServiceErrorListener {

    final InpatientTimelineDelegate delegate;
    final Runnable runnable;

    TimelineErrorListener(InpatientTimelineDelegate proxy, Runnable callback) {
        delegate = proxy;
        runnable = callback;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        // The exception is not inspected, so every kind of failure takes the same cancel path.
        runnable.run();
    }
}
