/*
 * Click handler that drills down from the status screen to its history screen. It reads the
 * fragment's current status and patient context when the tap happens, not when the listener is
 * built.
 */
package com.brivitra.patientengagement.infectioncontrol.fragments;

import android.view.View;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;

/**
 * Opens the status history of the loaded status.
 */
class HistoryLinkClickListener implements View.OnClickListener {

    final @NonNull CovidStatusFragment fragment;

    HistoryLinkClickListener(@NonNull CovidStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // All three checks must pass or the tap is ignored: both values must be loaded, and only a
        // host implementing IComponentHost can do the navigation, which is pushed as a drill-down.
        if (fragment.covidStatus != null && fragment.patientContext != null && fragment.getContext() instanceof IComponentHost) {
            ((IComponentHost) fragment.getContext()).navigateTo(
                    CovidStatusHistoryFragment.newInstance(fragment.patientContext, fragment.covidStatus),
                    NavigationType.DRILLDOWN);
        }
    }
}
