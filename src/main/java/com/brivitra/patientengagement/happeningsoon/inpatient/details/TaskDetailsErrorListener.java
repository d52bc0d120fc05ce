/*
 * Sends a failed task details request to the fragment's handleLoadError, the same handler
 * TaskDetailsCompleteListener uses for an empty response.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Sends any failure of the task details request to the fragment's load-error handling.
 */
class TaskDetailsErrorListener implements OnWebServiceErrorListener {

    final TaskDetailsFragment fragment;

    TaskDetailsErrorListener(TaskDetailsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Every error, whatever its cause, ends in the same handleLoadError call.
     */
    @Override
    public void onWebServiceError(WebServiceFailedException ex) {
        // The exception is not passed on; the fragment shows only a generic error.
        fragment.handleLoadError();
    }
}
