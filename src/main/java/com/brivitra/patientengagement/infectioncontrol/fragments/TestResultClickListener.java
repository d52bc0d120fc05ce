/*
 * Click handler for one result row in the status history. It builds a deep link into the clinical
 * test results area, keyed by the result's ID, and hands that link to the deep link component
 * together with the history fragment's context and patient.
 */
package com.brivitra.patientengagement.infectioncontrol.fragments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.infectioncontrol.models.CovidTestResult;

import java.util.HashMap;

/**
 * Opens one test result through a deep link when its row is tapped.
 */
class TestResultClickListener implements View.OnClickListener {

    final @NonNull CovidStatusHistoryFragment fragment;
    final @Nullable IDeepLinkComponentAPI deepLinkApi;
    final @NonNull CovidTestResult testResult;

    TestResultClickListener(@NonNull CovidStatusHistoryFragment fragment, @Nullable IDeepLinkComponentAPI deepLinkApi, @NonNull CovidTestResult testResult){
        this.fragment = fragment;
        this.deepLinkApi = deepLinkApi;
        this.testResult = testResult;
    }

    @Override
    public void onClick(View view) {
        // The deep link API may be unavailable; in that case the click does nothing.
        if(deepLinkApi != null){
            // The result's ID is the only parameter and goes under the key "orderid".
            HashMap<String, String> params = new HashMap<>();
            params.put("orderid", testResult.getId());
            String deepLinkUrl = deepLinkApi.buildDeepLinkUrl("clinical/testresults",
                                                                params);
            // The patient comes from the fragment's patientContext at click time, and no
            // organization ID is given.
            deepLinkApi.handleDeepLink(fragment.getContext(),
                                        fragment.patientContext.getPatient(),
                                        deepLinkUrl,
                                        null);
        }
    }
}
