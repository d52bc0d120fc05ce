package epic.mychart.android.library.prelogin;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * Authentication callback for when the user tries to log in using a fingerprint.
 */
class FingerprintLoginCallback implements FingerprintPrompt.FingerprintPromptCallback {

    /**
     * Callbacks report back to this handler and its activity for the row that started fingerprint
     * login.
     */
    final LoginViewHandler owner;
    final WebServer server;
    final LoginViewHandler.LoginItemHolder entry;

    FingerprintLoginCallback(LoginViewHandler owner, WebServer server, LoginViewHandler.LoginItemHolder entry) {
        this.owner = owner;
        this.server = server;
        this.entry = entry;
    }

    /*
     * (non-Javadoc)
     *
     * @see epic.mychart.android.library.prelogin.FingerprintPrompt.FingerprintPromptCallback#onAuthenticated()
     */
    @Override
    public void onAuthenticated() {
        // Uses the device token stored for this organization, and the row's passcode key, to sign
        // in as the secondary method.
        owner.activity.attemptSecondaryLogin(server, entry.passcode,
                LoginActivity.SecondaryLoginMethod.FINGERPRINT, ThisDeviceStore.getTokenForUser(server.getOrganizationId()),
                owner, entry);
    }

    /*
     * (non-Javadoc)
     *
     * @see epic.mychart.android.library.prelogin.FingerprintPrompt.FingerprintPromptCallback#onDismissed()
     */
    @Override
    public void onDismissed() {
        // Clears the activity's current fragment once the dialog is gone.
        owner.activity.setFragment(null);
    }

    /*
     * (non-Javadoc)
     *
     * @see epic.mychart.android.library.prelogin.FingerprintPrompt.FingerprintPromptCallback#onErrorShown()
     */
    @Override
    public void onErrorShown() {
        // Reaching an error ends the pending state. onPasswordFallback then treats a later
        // fallback as a change of fingerprints, not a lockout.
        owner.fingerprintPending = false;
    }

    /*
     * (non-Javadoc)
     *
     * @see epic.mychart.android.library.prelogin.FingerprintPrompt.FingerprintPromptCallback#onPasswordFallback()
     */
    @Override
    public void onPasswordFallback(boolean fingerprintChanged) {
        // Determine what message to show based on the reason that fingerprint login was ended
        String message;
        // Still pending and unchanged means the sensor locked out, so only a message is shown and
        // stored data stays.
        if (owner.fingerprintPending && !fingerprintChanged) {
            message = owner.activity
                    .getString(R.string.wp_fingerprint_login_error_locked_message);
        } else {
            // Any other case wipes this organization's stored auth data and resets the row. The
            // user then signs in again through the web view.
            message = owner.activity.getString(R.string.wp_login_alert_fingerprint_changed_error);

            // Clear the stored authentication data
            ThisDeviceStore.clearAllAuthData(owner.activity, server.getOrganizationId());
            owner.updatePasscodeFlags(entry, server);
            // Switch to the web view for the user to sign in manually
            entry.webView.loadUrl(server.getCustomLoginUrl(owner.activity));
        }

        // Show a message in an AlertDialog to the user
        DialogUtils.showAlert(owner.activity, null, message);
    }
}
