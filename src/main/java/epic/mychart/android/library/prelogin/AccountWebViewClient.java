/*
 * Drives the account web view's loading overlay and sends each navigation through the activity's
 * handleUrl check. Navigations the activity accepts show the overlay and loading container when
 * they start, and onPageFinished hides both again. URLs that handleUrl rejects are left to the
 * activity and, in shouldOverrideUrlLoading, cancelled in the web view. Both error callbacks end
 * in showServerErrorAndFinish, the newer one only for main-frame failures.
 */
package epic.mychart.android.library.prelogin;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This web client will hold the loading animations and decide if it should load internally or not.
 */
class AccountWebViewClient extends WebViewClient {
    final AccountManagementWebViewActivity activity;

    AccountWebViewClient(AccountManagementWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Both views are hidden on every finished page, so an overlay shown by either start path
        // is always cleared.
        activity.webViewOverlay.setVisibility(View.GONE);
        activity.loadingContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favIcon) {
        Uri uri = Uri.parse(url);
        if (activity.handleUrl(uri)) {
            super.onPageStarted(view, url, favIcon);
            // Show the loading icon and overlay
            activity.webViewOverlay.setVisibility(View.VISIBLE);
            activity.loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.showServerErrorAndFinish();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (activity.handleUrl(uri)) {
            // Show the loading icon and overlay
            activity.webViewOverlay.setVisibility(View.VISIBLE);
            activity.loadingContainer.setVisibility(View.VISIBLE);
            // Returning false lets the web view load the URL itself, while returning true stops
            // the load in the web view.
            return false;
        } else {
            return true; // We won't handle this
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failed subresources such as images or scripts are ignored here, and only a failed main
        // page ends the activity.
        if (request.isForMainFrame()) {
            activity.showServerErrorAndFinish();
        }
    }
}
