package epic.mychart.android.library.prelogin;

import android.view.View;

/**
 * Click listener for when the user taps "Log in with password".
 */
class PasswordLoginClickListener implements View.OnClickListener {

    final LoginViewHandler owner;
    final LoginViewHandler.LoginItemHolder entry;

    /**
     * Holds the handler and the row whose login view should change.
     */
    PasswordLoginClickListener(LoginViewHandler owner, LoginViewHandler.LoginItemHolder entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        // Switches only this row to password entry.
        owner.showLoginMode(entry, LoginViewHandler.LoginMode.PASSWORD);
    }
}
