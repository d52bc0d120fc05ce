/*
 * Fills in a completed test results response before passing it on. It attaches the web service's
 * linked organizations, sets the loaded flag from isDxrLink, and then forwards the same object to
 * the wrapped listener.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.testresults.models.TestResultListResponse;

class TestResultsExtendedInfoListener implements OnWebServiceCompleteListener<TestResultListResponse> {

    final TestResultsFragment fragment;
    final WebService webService;
    final OnWebServiceCompleteListener listener;

    TestResultsExtendedInfoListener(TestResultsFragment fragment, WebService webService, OnWebServiceCompleteListener listener) {
        this.fragment = fragment;
        this.webService = webService;
        this.listener = listener;
    }

    @Override
    public void onWebServiceComplete(TestResultListResponse response) {
        // Both setters run before forwarding, so the wrapped listener gets a filled-in response; a
        // null response throws here.
        response.setOrganizations(this.webService.getLinkedOrganizations());
        response.setLoaded(this.webService.isDxrLink());
        this.listener.onWebServiceComplete(response);
    }
}
