/*
 * Receives the login result for a password typed on VerifyPasswordActivity. Success finishes the
 * activity with RESULT_OK and an intent carrying the entered password. Failure counts the attempt:
 * the third failure shows the too-many-attempts dialog, whose button and cancel both end
 * verification, while earlier failures restore the form, clear the field and show an alert.
 */
package epic.mychart.android.library.accountsettings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.prelogin.LoginHelper;

/**
 * A callback to use when verifying the password.
 */
/*package*/ class VerifyPasswordCallback implements LoginHelper.LoginCallback {
    final VerifyPasswordActivity activity;
    /**
     * Kept so the password can be handed back to the caller once login confirms it.
     */
    final String password;

    /*package*/ VerifyPasswordCallback(VerifyPasswordActivity activity, String password) {
        super();
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onSucceeded() {
        // Return the password that was entered.
        Intent result = AccountSettingsActivity.createIntent(password);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    @Override
    public void onFailed(LoginHelper.AuthError error) {
        activity.failedAttempts++;
        // Only an exact count of 3 opens the dialog. For example, failures 1 and 2 take the else
        // branch.
        if (activity.failedAttempts == 3) {
            // Third failed attempt.
            activity.showTooManyAttemptsDialog();
        } else {
            activity.loadingContainer.setVisibility(View.GONE);
            activity.contentLayout.setVisibility(View.VISIBLE);
            activity.passwordField.setText("");

            // Show an error message to let the user know it was a wrong password.
            if (error == LoginHelper.AuthError.PasswordExpired) {
                // An expired password gets a message that depends on
                // AccountSettingsSaver.canChangePassword. Any other error gets the generic
                // wrong-password message.
                if (AccountSettingsSaver.canChangePassword()) {
                    activity.showAlertDialog(activity.getString(R.string.wp_verifypassword_expired_change),
                            activity.getString(R.string.wp_verifypassword_dialogtitle), false);
                } else {
                    activity.showAlertDialog(activity.getString(R.string.wp_verifypassword_expired_relogin),
                            activity.getString(R.string.wp_verifypassword_dialogtitle), false);
                }
            } else {
                activity.showAlertDialog(activity.getString(R.string.wp_verifypassword_dialogmessage),
                            activity.getString(R.string.wp_verifypassword_dialogtitle), false);
            }
        }
    }
}
