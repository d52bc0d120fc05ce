/*
 * Routes the response of the task details request to TaskDetailsFragment. A usable envelope goes
 * to bindDetails and anything else goes to handleLoadError. TaskDetailsErrorListener covers the
 * request's failure path with the same fragment.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.EventDetailsEnvelope;

/**
 * Handles the result of the task details request and treats an empty envelope like a failure.
 */
class TaskDetailsCompleteListener implements OnWebServiceCompleteListener<EventDetailsEnvelope> {

    final TaskDetailsFragment fragment;

    TaskDetailsCompleteListener(TaskDetailsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceComplete(EventDetailsEnvelope details) {
        // A null envelope and an envelope whose event details are null both take the error path,
        // so bindDetails only ever receives an envelope with event details.
        if(details == null || details.getEventDetails() == null) {
            // The error is shown only while the fragment has a context. bindDetails has no such
            // check.
            if(fragment.getContext() != null) {
                fragment.handleLoadError();
            }
        } else {
            fragment.bindDetails(details);
        }
    }
}
