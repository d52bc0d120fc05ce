/*
 * Dialog button that calls cancel on its dialog, so the dialog's cancel handling runs; the
 * activity is not touched.
 */
package epic.mychart.android.library.billing;

import android.content.DialogInterface;

class PaperlessSignupCancelListener implements DialogInterface.OnClickListener {

    final PaperlessSignupActivity activity;

    PaperlessSignupCancelListener(PaperlessSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
