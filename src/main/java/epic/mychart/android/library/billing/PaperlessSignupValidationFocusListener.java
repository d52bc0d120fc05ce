/*
 * Whenever a watched field loses focus, enables or disables signup according to
 * validateInput(false); gaining focus changes nothing.
 */
package epic.mychart.android.library.billing;

import android.view.View;

class PaperlessSignupValidationFocusListener implements View.OnFocusChangeListener {

    final PaperlessSignupActivity activity;

    PaperlessSignupValidationFocusListener(PaperlessSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.setSignupEnabled(activity.validateInput(false));
        }
    }
}
