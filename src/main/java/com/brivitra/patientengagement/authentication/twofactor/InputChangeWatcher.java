/*
 * Text watcher that asks the verify-info fragment to refresh its continue button whenever the
 * watched field's text changes.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watch for text input, then update the continue button.
 */
class InputChangeWatcher implements TextWatcher {
    final TwoFactorVerifyInfoFragment owner;

    InputChangeWatcher(TwoFactorVerifyInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // don't care
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // don't care
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called on every edit, including deletions and pastes, so the button state always follows
        // the current text.
        owner.updateContinueButton();
    }
}
