/*
 * Shows the fragment's error state through showError when a test results update call fails. The
 * exception is not examined, so every kind of failure takes this same single path.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class TestResultsUpdateErrorListener implements OnWebServiceErrorListener {

    final TestResultsFragment fragment;

    TestResultsUpdateErrorListener(TestResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception) {
        this.fragment.showError();
    }
}
