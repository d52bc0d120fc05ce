/*
 * Forwards a failed provider status update to the detail fragment's listener as a plain onError
 * call without the exception; nothing happens when that listener is null.
 */
package com.brivitra.patientengagement.careteam.fragments;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Error listener for updating provider status.
 */
class OutpatientProviderDetailErrorListener implements OnWebServiceErrorListener
{
    final OutpatientProviderDetailFragment fragment;

    OutpatientProviderDetailErrorListener(OutpatientProviderDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception)
    {
        // The listener was set in onAttach from the target fragment. The dialog has already been
        // dismissed by the time the request finishes.
        if (fragment.listener != null)
        {
            fragment.listener.onError();
        }
    }
}
