/*
 * Click handler that removes the last entered passcode digit from the row described by its
 * LoginItemHolder, through the owning LoginViewHandler.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;

class LoginTagClickListener implements View.OnClickListener {
    final LoginViewHandler owner;
    final LoginViewHandler.LoginItemHolder tag;

    LoginTagClickListener(LoginViewHandler loginViewHandler, LoginViewHandler.LoginItemHolder tag) {
        owner = loginViewHandler;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        owner.deleteLastPasscodeDigit(tag);
    }
}
