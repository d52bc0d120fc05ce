package com.brivitra.patientengagement.testresults.interfaces;

import com.brivitra.patientengagement.testresults.models.TestResult;

/**
 * TestResultListener is a listener for ui interactions on the test result list view
 */
public interface TestResultListener {
    void onTestResultClick(TestResult result);

    /**
     * Called with the full pre-text string so the listener can show it untruncated; only fired
     * once the pre-text no longer fits its view.
     */
    void onShowMoreClick(String text);

    /**
     * Fired each time the last row is bound, so it can fire more than once for the same list;
     * callers use it to request the next page.
     */
    void onLastItemReached();
}
