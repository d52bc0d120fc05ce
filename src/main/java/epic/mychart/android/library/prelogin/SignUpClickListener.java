/*
 * Sign-up button handler. It starts the account management web view activity in sign-up mode for
 * the button's server, using the owning handler's activity as the context.
 */
package epic.mychart.android.library.prelogin;

import android.content.Intent;
import android.view.View;

class SignUpClickListener implements View.OnClickListener {
    final LoginViewHandler owner;
    final WebServer server;

    SignUpClickListener(LoginViewHandler loginViewHandler, WebServer server) {
        owner = loginViewHandler;
        this.server = server;
    }

    @Override
    public void onClick(View v) {

        Intent signUpIntent = AccountManagementWebViewActivity.createIntent(owner.activity, server, AccountManagementWebViewActivity.AccountManagementType.SignUp);
        owner.activity.startActivity(signUpIntent);
    }
}
