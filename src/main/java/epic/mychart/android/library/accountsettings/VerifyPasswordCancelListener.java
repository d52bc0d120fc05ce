package epic.mychart.android.library.accountsettings;

import android.content.DialogInterface;

/**
 * A listener to notify of the cancellation of password verification.
 */
/*package*/ class VerifyPasswordCancelListener implements DialogInterface.OnCancelListener {
    final VerifyPasswordActivity activity;

    /*package*/ VerifyPasswordCancelListener(VerifyPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling the too many attempts dialog ends verification the same way as pressing OK.
        activity.cancelVerification();
    }
}
