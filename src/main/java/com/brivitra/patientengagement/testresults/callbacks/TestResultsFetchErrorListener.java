/*
 * Turns a failed test results web service call into the fragment's error state through showError.
 * The exception is never read, so every failure is handled the same way.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class TestResultsFetchErrorListener implements OnWebServiceErrorListener {

    final TestResultsFragment fragment;

    TestResultsFetchErrorListener(TestResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception) {
        this.fragment.showError();
    }
}
