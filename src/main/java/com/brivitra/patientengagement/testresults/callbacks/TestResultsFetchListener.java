/*
 * Passes a completed test results response to the fragment's handleResponse along with the mode
 * fixed at construction. This lets one fragment method serve requests that differ only in that
 * mode value.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.testresults.models.TestResultListResponse;

class TestResultsFetchListener implements OnWebServiceCompleteListener<TestResultListResponse> {

    final TestResultsFragment fragment;
    final int mode;

    TestResultsFetchListener(TestResultsFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onWebServiceComplete(TestResultListResponse response) {
        this.fragment.handleResponse(response, this.mode);
    }
}
