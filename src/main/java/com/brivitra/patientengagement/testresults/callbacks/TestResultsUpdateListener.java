/*
 * Routes a completed test results update response to the fragment's handleResponse with the mode
 * chosen at construction. The mode is final, so each instance always reports the same mode for
 * every response it forwards.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.testresults.models.TestResultListResponse;

class TestResultsUpdateListener implements OnWebServiceCompleteListener<TestResultListResponse> {

    final TestResultsFragment fragment;
    final int mode;

    TestResultsUpdateListener(TestResultsFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onWebServiceComplete(TestResultListResponse response) {
        this.fragment.handleResponse(response, this.mode);
    }
}
