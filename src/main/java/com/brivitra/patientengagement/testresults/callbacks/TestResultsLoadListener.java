/*
 * Hands a completed test results response to the fragment's handleResponse with the mode captured
 * in the constructor. Parsing and display are left to the fragment, and this listener only
 * supplies the mode value.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.testresults.models.TestResultListResponse;

class TestResultsLoadListener implements OnWebServiceCompleteListener<TestResultListResponse> {

    final TestResultsFragment fragment;
    final int mode;

    TestResultsLoadListener(TestResultsFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onWebServiceComplete(TestResultListResponse response) {
        this.fragment.handleResponse(response, this.mode);
    }
}
