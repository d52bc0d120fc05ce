/*
 * Dialog button handler that starts the ResetPassword account-management workflow on the login
 * activity, whichever button was pressed.
 */
package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;

class ResetPasswordClickListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;
    ResetPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.openAccountManagement(AccountManagementWebViewActivity.AccountManagementType.ResetPassword);
    }
}
