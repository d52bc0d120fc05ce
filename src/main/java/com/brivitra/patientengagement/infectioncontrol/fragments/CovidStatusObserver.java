/*
 * Forwards every status the observed LiveData emits straight to CovidStatusFragment.showStatus,
 * and keeps no state beyond the fragment it was built with.
 */
package com.brivitra.patientengagement.infectioncontrol.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.brivitra.patientengagement.infectioncontrol.models.CovidStatus;

/**
 * Passes each loaded status to the status screen.
 */
class CovidStatusObserver implements Observer<CovidStatus> {

    final @NonNull CovidStatusFragment fragment;

    CovidStatusObserver(@NonNull CovidStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable CovidStatus status) {
        // Null is passed through unchanged, so showStatus must cope with a missing status.
        fragment.showStatus(status);
    }
}
