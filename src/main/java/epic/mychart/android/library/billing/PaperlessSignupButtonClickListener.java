/*
 * Button click that calls the activity's submitSignup directly, with no validateInput check of its
 * own beforehand.
 */
package epic.mychart.android.library.billing;

import android.view.View;

class PaperlessSignupButtonClickListener implements View.OnClickListener {

    final PaperlessSignupActivity activity;

    PaperlessSignupButtonClickListener(PaperlessSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitSignup();
    }
}
