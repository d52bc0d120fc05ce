/*
 * Dialog button that calls submitSignup directly, without the validateInput(true) check that
 * PaperlessSignupSubmitListener makes first.
 */
package epic.mychart.android.library.billing;

import android.content.DialogInterface;

class PaperlessSignupDialogListener implements DialogInterface.OnClickListener {

    final PaperlessSignupActivity activity;

    PaperlessSignupDialogListener(PaperlessSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitSignup();
    }
}
