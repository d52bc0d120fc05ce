/*
 * Delivers a completed test results response to the fragment's handleResponse together with the
 * stored mode. The mode is set once in the constructor and cannot change, so every response this
 * instance receives uses it.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.testresults.models.TestResultListResponse;

class TestResultsRequestListener implements OnWebServiceCompleteListener<TestResultListResponse> {

    final TestResultsFragment fragment;
    final int mode;

    TestResultsRequestListener(TestResultsFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onWebServiceComplete(TestResultListResponse response) {
        this.fragment.handleResponse(response, this.mode);
    }
}
