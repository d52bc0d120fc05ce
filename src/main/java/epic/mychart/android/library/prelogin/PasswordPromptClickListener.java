package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;

import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * A click listener that switches the login view into password mode.  If the server id check on the login state
 * fails, the activity is told to handle the missing server instead.
 */
class PasswordPromptClickListener implements DialogInterface.OnClickListener {
    final LoginViewHandler owner;
    final LoginViewHandler.LoginItemHolder loginState;

    PasswordPromptClickListener(LoginViewHandler owner, LoginViewHandler.LoginItemHolder loginState) {
        this.owner = owner;
        this.loginState = loginState;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (StringUtils.isBlank(loginState.serverId)) {
            owner.activity.showMissingServerError();
        } else {
            owner.showLoginMode(loginState, LoginViewHandler.LoginMode.PASSWORD);
        }
    }
}
