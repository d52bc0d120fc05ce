/*
 * Dialog button handler that dismisses the held fragment, then makes the web view INVISIBLE and
 * the login scroll view VISIBLE, swapping the web page out for the native login form.
 */
package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.brivitra.patientengagement.core.utilities.AlertUtil;

/**
 * A listener for hiding the webview.
 */
class HideWebViewDialogListener implements DialogInterface.OnClickListener {
    final LoginWebViewClient owner;
    final AlertUtil.AlertDialogFragment fragment;
    final WebView webView;
    final LoginViewHandler.LoginItemHolder loginState;

    HideWebViewDialogListener(LoginWebViewClient owner, AlertUtil.AlertDialogFragment fragment, WebView webView, LoginViewHandler.LoginItemHolder loginState) {
        this.owner = owner;
        this.fragment = fragment;
        this.webView = webView;
        this.loginState = loginState;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
        // INVISIBLE, unlike the GONE used in FadeOutAnimationListener, keeps the web view's space
        // in the layout.
        webView.setVisibility(View.INVISIBLE);
        loginState.loginScrollView.setVisibility(View.VISIBLE);
    }
}
