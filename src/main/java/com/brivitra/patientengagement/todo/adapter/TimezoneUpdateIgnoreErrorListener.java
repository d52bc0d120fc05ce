package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Error listener that ignores failures of the request.
 */
class TimezoneUpdateIgnoreErrorListener implements OnWebServiceErrorListener {
    /**
     * Stored but unused.
     */
    final ToDoComponentHostFragment host;

    /**
     * Constructor for the error listener.
     *
     * @param host The host of the component
     */
    TimezoneUpdateIgnoreErrorListener(ToDoComponentHostFragment host) {
        this.host = host;
    }

    /**
     * Does nothing on failure.
     */
    @Override
    public void onWebServiceError(WebServiceFailedException exception) {}
}
