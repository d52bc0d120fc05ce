/*
 * Sends any failed test results request to the fragment's showError. The exception argument is
 * ignored, so all failures reach the fragment alike, with no per-error handling.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class TestResultsRequestErrorListener implements OnWebServiceErrorListener {

    final TestResultsFragment fragment;

    TestResultsRequestErrorListener(TestResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception) {
        this.fragment.showError();
    }
}
