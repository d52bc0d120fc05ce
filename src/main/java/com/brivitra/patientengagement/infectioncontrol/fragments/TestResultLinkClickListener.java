/*
 * Click handler for the view-all test results link. It builds a deep link URL for the
 * "clinical/testresults" target and opens it for the fragment's current patient. The fragment
 * attaches it only when the patient has LABS access, and it does nothing if the deep link API was
 * not found.
 */
package com.brivitra.patientengagement.infectioncontrol.fragments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;

class TestResultLinkClickListener implements View.OnClickListener {

    final @NonNull CovidStatusHistoryFragment fragment;
    final @Nullable IDeepLinkComponentAPI deepLinkApi;

    TestResultLinkClickListener(@NonNull CovidStatusHistoryFragment fragment, @Nullable IDeepLinkComponentAPI deepLinkApi){
        this.fragment = fragment;
        this.deepLinkApi = deepLinkApi;
    }

    @Override
    public void onClick(View view) {
        // The URL is built at click time from the fixed target with no extra parameters, then
        // opened with the fragment's context and patient.
        if(deepLinkApi != null){
            String deepLinkUrl = deepLinkApi.buildDeepLinkUrl("clinical/testresults",
                                                                null);
            deepLinkApi.handleDeepLink(fragment.getContext(),
                                        fragment.patientContext.getPatient(),
                                        deepLinkUrl,
                                        null);
        }
    }
}
