/*
 * Attaches the web service's linked organizations to a completed test results response and
 * forwards the same object to the wrapped listener. Unlike the extended variant in this package,
 * it leaves the loaded flag unchanged.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.testresults.models.TestResultListResponse;

class TestResultsInfoListener implements OnWebServiceCompleteListener<TestResultListResponse> {

    final TestResultsFragment fragment;
    final WebService webService;
    final OnWebServiceCompleteListener listener;

    TestResultsInfoListener(TestResultsFragment fragment, WebService webService, OnWebServiceCompleteListener listener) {
        this.fragment = fragment;
        this.webService = webService;
        this.listener = listener;
    }

    @Override
    public void onWebServiceComplete(TestResultListResponse response) {
        // This runs before forwarding, so the wrapped listener already sees the organizations.
        response.setOrganizations(this.webService.getLinkedOrganizations());
        this.listener.onWebServiceComplete(response);
    }
}
