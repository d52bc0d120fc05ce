package com.brivitra.patientengagement.careteam.models;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Passes a failed provider fetch's WebServiceFailedException unchanged to the optional
 * CareTeamErrorCallback. When no callback was supplied, the error is dropped and nothing else
 * happens.
 */
class ProviderFetchErrorListener implements OnWebServiceErrorListener {
    final CareTeamRepository outer;
    final CareTeamRepository.CareTeamErrorCallback callback;

    ProviderFetchErrorListener(CareTeamRepository outer,
                               CareTeamRepository.CareTeamErrorCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException ex) {
        // The callback may be null, so it is checked before use.
        if (callback != null) {
            callback.onError(ex);
        }
    }
}
