/*
 * Handles a successful outpatient care team fetch. A usable response is cached on the repository
 * as a CareTeamProviderList for the patient. At the same point, the repository's linked
 * organization list is taken from the web service.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;

import com.brivitra.patientengagement.careteam.CareTeamWebService;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class ProvidersLoadListener implements OnWebServiceCompleteListener<CareTeamWebService.OutpatientProvidersResponse> {
    final CareTeamRepository outer;
    final WebService service;
    final PatientContext patientContext;
    final Context context;
    final CareTeamRepository.CareTeamErrorCallback callback;

    ProvidersLoadListener(CareTeamRepository outer,
                          WebService service,
                          PatientContext patientContext,
                          Context context,
                          CareTeamRepository.CareTeamErrorCallback callback) {
        this.outer = outer;
        this.service = service;
        this.patientContext = patientContext;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onWebServiceComplete(CareTeamWebService.OutpatientProvidersResponse response) {
        // A missing response or provider array is treated as failure. A callback, if present, gets
        // an unknown web error, and neither the organizations nor the cache are touched.
        if (response == null || response.getProviders() == null) {
            if (callback != null) {
                callback.onError(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError));
            }
            return;
        }

        // This is assigned before caching, so organizationList is already current when
        // cachePatientProviders runs.
        outer.organizationList = service.getLinkedOrganizations();
        // The context lets the new list load its sort options from its first provider.
        outer.cachePatientProviders(patientContext, new CareTeamProviderList(context, response.getProviders()));
    }
}
