package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Error listener for fire-and-forget calls; a failed viewed-event report is silently dropped.
 */
class NoOpErrorListener implements OnWebServiceErrorListener
{
    private final ToDoFragment fragment;

    NoOpErrorListener(ToDoFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * The viewed instances stay recorded locally, so a failed report is not retried.
     */
    @Override
    public void onWebServiceError(WebServiceFailedException exception)
    {
        // do nothing
    }
}
