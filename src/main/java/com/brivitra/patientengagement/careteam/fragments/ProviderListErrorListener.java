/*
 * Hands a failed provider bio request to ProviderBioFragment.showError with the original
 * exception, which is the same method the complete listener uses for empty responses.
 */
package com.brivitra.patientengagement.careteam.fragments;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Error listener for loading the provider details
 */
class ProviderListErrorListener implements OnWebServiceErrorListener
{
    final ProviderBioFragment listFragment;

    ProviderListErrorListener(ProviderBioFragment listFragment)
    {
        this.listFragment = listFragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception)
    {
        listFragment.showError(exception);
    }
}
