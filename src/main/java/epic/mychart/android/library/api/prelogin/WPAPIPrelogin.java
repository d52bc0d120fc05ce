package epic.mychart.android.library.api.prelogin;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.prelogin.AccountManagementWebViewActivity;
import epic.mychart.android.library.prelogin.WebServer;

/**
 * An interface for launching activities that can be used during the pre-log in state.
 */
public class WPAPIPrelogin {
    /**
     * Makes the intent for the Recover Password activity.
     */
    public static Intent makeRecoverPasswordIntent(Context context) {
        // Each prelogin intent uses the server currently selected for this context, so the server
        // should be chosen before building the intent.
        return AccountManagementWebViewActivity.createIntent(context, WebServer.getCurrentServer(context),
                AccountManagementWebViewActivity.AccountManagementType.PasswordRecovery);
    }

    /**
     * Makes the intent for the Recover Username activity.
     */
    public static Intent makeRecoverUsernameIntent(Context context) {
        return AccountManagementWebViewActivity.createIntent(context, WebServer.getCurrentServer(context),
                AccountManagementWebViewActivity.AccountManagementType.UsernameRecovery);
    }

    /**
     * Makes the intent for the Reset Password on Max Password Attempts Exceeded activity.
     */
    public static Intent makeResetPasswordOnMaxPasswordAttemptsExceededIntent(Context context) {
        // This uses the same web view activity as the other account flows; only the management
        // type differs.
        return AccountManagementWebViewActivity.createIntent(context, WebServer.getCurrentServer(context),
                AccountManagementWebViewActivity.AccountManagementType.ResetPasswordOnMaxPasswordAttemptsExceeded);
    }

    /**
     * Makes the intent for the Sign Up activity.
     */
    public static Intent makeSignUpIntent(Context context) {
        return AccountManagementWebViewActivity.createIntent(context, WebServer.getCurrentServer(context),
                AccountManagementWebViewActivity.AccountManagementType.SignUp);
    }
}
