/*
 * Dialog button listener that ends password verification by calling cancelVerification, which
 * finishes the activity with RESULT_CANCELED.
 */
package epic.mychart.android.library.accountsettings;

import android.content.DialogInterface;

/*package*/ class VerifyPasswordClickListener implements DialogInterface.OnClickListener {
    final VerifyPasswordActivity activity;

    /*package*/ VerifyPasswordClickListener(VerifyPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        activity.cancelVerification();
    }
}
