/*
 * Handles errors on the fallback provider bio request by passing the exception unchanged to
 * ProviderBioFragment.showError, as ProviderListErrorListener does.
 */
package com.brivitra.patientengagement.careteam.fragments;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class ProviderListFallbackErrorListener implements OnWebServiceErrorListener
{
    final ProviderBioFragment listFragment;

    ProviderListFallbackErrorListener(ProviderBioFragment listFragment)
    {
        this.listFragment = listFragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception)
    {
        listFragment.showError(exception);
    }
}
