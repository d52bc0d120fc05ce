/*
 * After each edit, the boolean returned by the activity's validateInput(false) goes straight to
 * setSignupEnabled, so the signup button is enabled exactly while that check passes.
 */
package epic.mychart.android.library.billing;

import android.text.Editable;

/**
 * Re-checks the form quietly whenever the phone number or the email address is edited, and toggles the signup button.
 */
class PaperlessSignupTextWatcher extends AfterTextChangedWatcher {
    final PaperlessSignupActivity activity;

    PaperlessSignupTextWatcher(PaperlessSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.setSignupEnabled(activity.validateInput(false));
    }
}
