/*
 * Relays a web service error from a provider refresh to the optional CareTeamErrorCallback as the
 * same exception object. With a null callback the error is ignored.
 */
package com.brivitra.patientengagement.careteam.models;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class ProviderRefreshErrorListener implements OnWebServiceErrorListener {
    final CareTeamRepository outer;
    final CareTeamRepository.CareTeamErrorCallback callback;

    ProviderRefreshErrorListener(CareTeamRepository outer,
                                 CareTeamRepository.CareTeamErrorCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException ex) {
        // The callback is optional, so it is checked before it is called.
        if (callback != null) {
            callback.onError(ex);
        }
    }
}
