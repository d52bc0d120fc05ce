/*
 * Completes a successful care team status change by writing the new visibility onto the same
 * provider object the dialog was shown with, then notifying the detail fragment's listener. This
 * runs after the dialog has been dismissed, so the target fragment is reached only through the
 * listener stored in onAttach.
 */
package com.brivitra.patientengagement.careteam.fragments;

import com.brivitra.patientengagement.careteam.CareTeamWebService;
import com.brivitra.patientengagement.careteam.enums.ProviderVisibility;
import com.brivitra.patientengagement.careteam.models.OutpatientProvider;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

/**
 * Complete listener for updating provider status.
 */
class StatusUpdateCompleteListener implements OnWebServiceCompleteListener<CareTeamWebService.UpdateProviderStatusResponse>
{
    final OutpatientProviderDetailFragment fragment;
    final OutpatientProvider provider;
    final ProviderVisibility status;

    StatusUpdateCompleteListener(OutpatientProviderDetailFragment fragment, OutpatientProvider provider, ProviderVisibility status)
    {
        this.fragment = fragment;
        this.provider = provider;
        this.status = status;
    }

    @Override
    public void onWebServiceComplete(CareTeamWebService.UpdateProviderStatusResponse response)
    {
        // The status is set before notifying, so a listener that reads the provider sees the new
        // value.
        provider.setCareTeamStatus(status);

        if (fragment.listener != null)
        {
            fragment.listener.onStatusUpdated();
        }
    }
}
