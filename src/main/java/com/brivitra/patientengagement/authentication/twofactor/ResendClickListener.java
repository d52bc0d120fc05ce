/*
 * Click handler that hides the soft keyboard, disables the verify-info fragment's continue button
 * and then calls the fragment's submitInformation.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the keyboard, disables the continue button and submits the information.
 */
class ResendClickListener implements View.OnClickListener {
    final TwoFactorVerifyInfoFragment owner;

    ResendClickListener(TwoFactorVerifyInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.getActivity() != null) {
            InputMethodManager manager = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        // Disabled before submitting so the button can't be tapped again while submission runs.
        owner.continueButton.setEnabled(false);
        owner.submitInformation();
    }
}
