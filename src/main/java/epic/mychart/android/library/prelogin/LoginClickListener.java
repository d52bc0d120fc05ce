/*
 * Login button handler for one server's row. It asks the owning handler's activity to attempt a
 * login with that server and with the username and password fields held in the row's
 * LoginItemHolder.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginViewHandler owner;
    final WebServer server;
    final LoginViewHandler.LoginItemHolder tag;

    LoginClickListener(LoginViewHandler loginViewHandler, WebServer server, LoginViewHandler.LoginItemHolder tag) {
        owner = loginViewHandler;
        this.server = server;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        owner.activity.attemptLogin(server, tag.usernameText, tag.passwordText);
    }
}
