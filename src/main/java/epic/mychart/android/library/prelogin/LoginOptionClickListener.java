package epic.mychart.android.library.prelogin;

import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

class LoginOptionClickListener implements View.OnClickListener {
    final LoginViewHandler owner;
    final WebServer server;

    LoginOptionClickListener(LoginViewHandler loginViewHandler, WebServer server) {
        owner = loginViewHandler;
        this.server = server;
    }

    @Override
    public void onClick(View v) {
        // When both recovery URLs are set the user picks one. Otherwise whichever one is non-blank
        // is used. If both are blank the click does nothing.
        if (!StringUtils.isBlank(server.getPasswordRecoveryUrl()) &&
                !StringUtils.isBlank(server.getUsernameRecoveryUrl())) {
            owner.showRecoverySelectorDialog(server);
        } else if (!StringUtils.isBlank(server.getPasswordRecoveryUrl())) {
            owner.openPasswordRecovery(server);
        } else if (!StringUtils.isBlank(server.getUsernameRecoveryUrl())) {
            owner.openUsernameRecovery(server);
        }
    }
}
