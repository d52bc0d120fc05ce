/*
 * Dialog button handler that dismisses the held fragment and then loads the server's custom login
 * URL into the login holder's web view again.
 */
package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;

import com.brivitra.patientengagement.core.utilities.AlertUtil;

/**
 * A listener for reloading a URL.
 */
class ReloadUrlDialogListener implements DialogInterface.OnClickListener {
    final LoginWebViewClient owner;
    final AlertUtil.AlertDialogFragment fragment;
    final LoginViewHandler.LoginItemHolder loginState;

    ReloadUrlDialogListener(LoginWebViewClient owner, AlertUtil.AlertDialogFragment fragment, LoginViewHandler.LoginItemHolder loginState) {
        this.owner = owner;
        this.fragment = fragment;
        this.loginState = loginState;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
        // The URL is built anew from the owner's server on every click, using the owner's activity
        // as context.
        loginState.webView.loadUrl(owner.server.getCustomLoginUrl(owner.activity));
    }
}
