/*
 * Handles a tap on an account's passcode option by asking the owning LoginViewHandler to show that
 * item's login in PASSCODE mode, with the owner and item fixed at construction.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;

/**
 * A listener to open an account's passcode login flow.
 */
class PasscodeClickListener implements View.OnClickListener {

    PasscodeClickListener(LoginViewHandler activity, LoginViewHandler.LoginItemHolder itemHolder) {
        owner = activity;
        item = itemHolder;
    }

    @Override
    public void onClick(View view) {
        owner.showLoginMode(item, LoginViewHandler.LoginMode.PASSCODE);
    }

    final LoginViewHandler owner;
    final LoginViewHandler.LoginItemHolder item;
}
