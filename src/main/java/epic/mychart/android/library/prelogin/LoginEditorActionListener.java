/*
 * Lets the keyboard submit the login form: a done, next or enter action on a field triggers the
 * same login attempt as the login button.
 */
package epic.mychart.android.library.prelogin;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginViewHandler owner;
    final WebServer server;
    final LoginViewHandler.LoginItemHolder tag;

    LoginEditorActionListener(LoginViewHandler loginViewHandler, WebServer server, LoginViewHandler.LoginItemHolder tag) {
        owner = loginViewHandler;
        this.server = server;
        this.tag = tag;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null for soft keyboard actions. A hardware key counts only on ACTION_DOWN,
        // so its release does not start a second attempt. IME_NULL covers the enter key.
        if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) &&
                (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_NULL)) {
            owner.activity.attemptLogin(server, tag.usernameText, tag.passwordText);
            // Returning true consumes the action; returning false leaves other editor actions to
            // the default handling.
            return true;
        }
        return false;
    }
}
