package com.brivitra.patientengagement.careteam.models;

import android.content.Context;

import com.brivitra.patientengagement.careteam.CareTeamWebService;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Listener that will cache an encounter's providers by its encounter context when they are loaded
 * from the web service.
 */
class EncounterProvidersLoadListener implements OnWebServiceCompleteListener<CareTeamWebService.EncounterSpecificProvidersResponse2018> {
    final CareTeamRepository repository;
    final EncounterContext encounterContext;
    final Context appContext;
    final CareTeamRepository.CareTeamErrorCallback errorCallback;

    /**
     * The constructor for the {@link EncounterProvidersLoadListener}
     *
     * @param repository the {@link CareTeamRepository}
     * @param encounterContext the {@link EncounterContext} to load the providers for
     * @param appContext the context used to build the provider list
     * @param errorCallback the callback to invoke if there is an error
     */
    EncounterProvidersLoadListener(CareTeamRepository repository, EncounterContext encounterContext,
                                   Context appContext, CareTeamRepository.CareTeamErrorCallback errorCallback) {
        this.repository = repository;
        this.encounterContext = encounterContext;
        this.appContext = appContext;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onWebServiceComplete(CareTeamWebService.EncounterSpecificProvidersResponse2018 result) {
        // A null result or provider array is treated as a failure, so the cache entry is never
        // filled in that case.
        if(result == null || result.getProviders() == null) {
            // error
            if (errorCallback != null) {
                errorCallback.onError(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError));
            }
        } else {
            // Updates the LiveData already handed out by getEncounterProviders, which notifies its
            // observers.
            repository.cacheEncounterProviders(encounterContext, new CareTeamProviderList(appContext, result.getProviders()));
        }
    }
}
