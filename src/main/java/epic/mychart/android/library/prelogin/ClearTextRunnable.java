/*
 * Runnable that sets the passcode field of the held LoginItemHolder to an empty string; because it
 * touches a view, it must run on the UI thread.
 */
package epic.mychart.android.library.prelogin;

/**
 * A runnable that will clear the passcode text field.
 */
class ClearTextRunnable implements Runnable {
    final LoginViewHandler owner;
    final LoginViewHandler.LoginItemHolder loginState;

    ClearTextRunnable(LoginViewHandler owner, LoginViewHandler.LoginItemHolder loginItemHolder) {
        this.owner = owner;
        this.loginState = loginItemHolder;
    }

    @Override
    public void run() {
        loginState.passcodeText.setText("");
    }
}
