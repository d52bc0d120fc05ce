/*
 * Handles taps on the opt-in confirmation screen's finish button. In the enrollment workflow it
 * reports success through the fragment's callback; otherwise it closes the hosting activity.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;

import com.brivitra.patientengagement.authentication.mode.Workflow;

/**
 * Click listener which reports the enrollment result or finishes the activity.
 */
class FinishClickListener implements View.OnClickListener {
    final OptInConfirmationFragment owner;

    FinishClickListener(OptInConfirmationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Enrollment with no callback attached falls through to the else branch, so the activity
        // is still finished and the user is not stuck on the screen.
        if (owner.getTwoFactorWorkflow() == Workflow.Enrollment && owner.listener != null) {
            owner.listener.onResult(true);
        } else if (owner.getActivity() != null) {
            owner.getActivity().finish();
        }
    }
}
