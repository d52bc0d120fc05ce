/*
 * Passes a loaded provider bio to ProviderBioFragment.onProviderLoaded. A response that is null or
 * has no provider is reported through showError as an unknown web error, so each completion makes
 * exactly one of the two calls.
 */
package com.brivitra.patientengagement.careteam.fragments;

import com.brivitra.patientengagement.careteam.CareTeamWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Complete listener for loading the provider details
 */
class ProviderListCompleteListener implements OnWebServiceCompleteListener<CareTeamWebService.EncounterProviderBioDetailsResponse>
{
    final ProviderBioFragment listFragment;

    ProviderListCompleteListener(ProviderBioFragment listFragment)
    {
        this.listFragment = listFragment;
    }

    @Override
    public void onWebServiceComplete(CareTeamWebService.EncounterProviderBioDetailsResponse item)
    {
        // Both checks are needed, because a request can complete and still return no provider.
        if (item != null && item.getProvider() != null)
        {
            listFragment.onProviderLoaded(item.getProvider());
        }
        else
        {
            listFragment.showError(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError));
        }
    }
}
