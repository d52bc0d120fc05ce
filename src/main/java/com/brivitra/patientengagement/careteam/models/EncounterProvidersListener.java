/*
 * Handles a successful encounter-specific care team fetch. A usable response is turned into a
 * CareTeamProviderList and cached on the repository under this encounter. A response with no data
 * is reported as an error instead.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;

import com.brivitra.patientengagement.careteam.CareTeamWebService;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class EncounterProvidersListener implements OnWebServiceCompleteListener<CareTeamWebService.EncounterSpecificProvidersResponse> {
    final CareTeamRepository outer;
    final EncounterContext encounterContext;
    final Context context;
    final CareTeamRepository.CareTeamErrorCallback callback;

    EncounterProvidersListener(CareTeamRepository outer,
                               EncounterContext encounterContext,
                               Context context,
                               CareTeamRepository.CareTeamErrorCallback callback) {
        this.outer = outer;
        this.encounterContext = encounterContext;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onWebServiceComplete(CareTeamWebService.EncounterSpecificProvidersResponse response) {
        // A missing response or provider array counts as failure. It is reported as an unknown web
        // error only when a callback was given, and nothing is cached.
        if (response == null || response.getProviders() == null) {
            if (callback != null) {
                callback.onError(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError));
            }
            return;
        }

        // The stored context is passed on so the new list can load its sort options.
        outer.cacheEncounterProviders(encounterContext, new CareTeamProviderList(context, response.getProviders()));
    }
}
