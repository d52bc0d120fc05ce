/*
 * When focus leaves a watched field, runs validateEmail(false, false) if the email field has text,
 * then sets signup from validateInput(false). An empty email skips the email check, but signup is
 * still recomputed.
 */
package epic.mychart.android.library.billing;

import android.view.View;

class PaperlessSignupPhoneFocusListener implements View.OnFocusChangeListener {

    final PaperlessSignupActivity activity;

    PaperlessSignupPhoneFocusListener(PaperlessSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && activity.emailField.getText().length() > 0) {
            activity.validateEmail(false, false);
            activity.setSignupEnabled(activity.validateInput(false));
        } else if (!hasFocus) {
            activity.setSignupEnabled(activity.validateInput(false));
        }
    }
}
