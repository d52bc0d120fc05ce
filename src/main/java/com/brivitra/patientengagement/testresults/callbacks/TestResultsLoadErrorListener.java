/*
 * Reports a failed test results load to the fragment through showError. The exception carries no
 * detail into the fragment, so every failure reaches the same error path.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class TestResultsLoadErrorListener implements OnWebServiceErrorListener {

    final TestResultsFragment fragment;

    TestResultsLoadErrorListener(TestResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception) {
        this.fragment.showError();
    }
}
