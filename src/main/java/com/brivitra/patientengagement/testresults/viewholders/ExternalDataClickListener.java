/*
 * Handles taps on a result row's external-data icon by passing that row's result to the
 * TestResultListener. With no listener, the tap does nothing.
 */
package com.brivitra.patientengagement.testresults.viewholders;

import android.view.View;

import com.brivitra.patientengagement.testresults.interfaces.TestResultListener;
import com.brivitra.patientengagement.testresults.models.TestResult;

/**
 * Listener for the external data icon.
 */

class ExternalDataClickListener implements View.OnClickListener {

    final TestResultViewHolder holder;
    /**
     * May be null, because the adapter's weakly held listener can be absent when the row is bound.
     */
    final TestResultListener listener;
    final TestResult result;

    ExternalDataClickListener(TestResultViewHolder holder, TestResultListener listener, TestResult result) {
        this.holder = holder;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onTestResultClick(result);
        }

    }
}
