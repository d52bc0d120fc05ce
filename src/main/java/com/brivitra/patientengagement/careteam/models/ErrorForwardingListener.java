package com.brivitra.patientengagement.careteam.models;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * A listener that passes a web service error on to the error callback, if there is one.
 */
class ErrorForwardingListener implements OnWebServiceErrorListener {
    final CareTeamRepository repository;
    final CareTeamRepository.CareTeamErrorCallback errorCallback;

    /**
     * Constructor for the {@link ErrorForwardingListener}
     *
     * @param repository the {@link CareTeamRepository}
     * @param errorCallback the {@link CareTeamRepository.CareTeamErrorCallback}
     */
    ErrorForwardingListener(CareTeamRepository repository, CareTeamRepository.CareTeamErrorCallback errorCallback) {
        this.repository = repository;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException error) {
        // A null callback means errors are silently dropped.
        if (errorCallback != null) {
            errorCallback.onError(error);
        }
    }
}
