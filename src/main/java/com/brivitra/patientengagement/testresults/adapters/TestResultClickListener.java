/*
 * Opens a test result's detail screen when its row is tapped. It marks the result read, asks the
 * component provider for the detail API, and starts the returned intent with the adapter's patient
 * and encounter contexts, header title and origin label.
 */
package com.brivitra.patientengagement.testresults.adapters;

import android.content.Intent;
import android.view.View;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ITestResultDetailComponentAPI;
import com.brivitra.patientengagement.testresults.models.TestResult;

/**
 * Click listener that opens the test result detail
 */
class TestResultClickListener implements View.OnClickListener {
    final TestResult result;
    final TestResultsAdapter adapter;

    TestResultClickListener(TestResultsAdapter adapter, TestResult result) {
        this.adapter = adapter;
        this.result = result;
    }

    @Override
    public void onClick(View view) {
        //mark the record as read before opening it
        result.setRead(true);
        ITestResultDetailComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.TestResultDetail,
                ITestResultDetailComponentAPI.class);
        // The detail component may be unavailable, and then the tap only marks the result read and
        // opens nothing.
        if (api != null) {
            Intent iRecord = api.getTestResultDetailIntent(adapter.patientContext,
                    adapter.encounterContext, view.getContext(), result.getObjectId(),
                    result.getName(), result.getOrganization(),adapter.headerTitle, adapter.originLabel);
            // A null intent is skipped, so startActivity is never called with null.
            if (iRecord != null) {
                view.getContext().startActivity(iRecord);
            }
        }
    }
}
