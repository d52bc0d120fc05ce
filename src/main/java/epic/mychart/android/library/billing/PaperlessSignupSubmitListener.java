/*
 * Submit click that calls submitSignup only when validateInput(true) passes; otherwise it disables
 * signup until another listener re-enables it.
 */
package epic.mychart.android.library.billing;

import android.view.View;

class PaperlessSignupSubmitListener implements View.OnClickListener {

    final PaperlessSignupActivity activity;

    PaperlessSignupSubmitListener(PaperlessSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.validateInput(true)) {
            activity.submitSignup();
        } else {
            activity.setSignupEnabled(false);
        }
    }
}
