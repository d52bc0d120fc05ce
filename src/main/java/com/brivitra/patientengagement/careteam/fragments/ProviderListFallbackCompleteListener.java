/*
 * Handles completion of the fallback provider bio request in the same way as
 * ProviderListCompleteListener: the provider is loaded into ProviderBioFragment when present, and
 * otherwise an unknown web error is reported through showError.
 */
package com.brivitra.patientengagement.careteam.fragments;

import com.brivitra.patientengagement.careteam.CareTeamWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class ProviderListFallbackCompleteListener implements OnWebServiceCompleteListener<CareTeamWebService.EncounterProviderBioDetailsResponse>
{
    final ProviderBioFragment listFragment;

    ProviderListFallbackCompleteListener(ProviderBioFragment listFragment)
    {
        this.listFragment = listFragment;
    }

    @Override
    public void onWebServiceComplete(CareTeamWebService.EncounterProviderBioDetailsResponse item)
    {
        // A response without a provider is treated the same as a failed request.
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
