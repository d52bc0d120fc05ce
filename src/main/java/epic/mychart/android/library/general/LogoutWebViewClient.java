/*
 * Watches WebView navigation for a logout request. When a URL's last path segment is default.asp
 * and its action query parameter is logout (both compared ignoring case), it notifies the listener
 * and clears SamlWebSessionManager.instance. It then leaves the load to WebViewClient's default
 * handling; the other overrides only call through.
 */
package epic.mychart.android.library.general;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import epic.mychart.android.library.utilities.TextHelper;

class LogoutWebViewClient extends WebViewClient {
    final SamlWebSessionManager owner;
    final SamlWebSessionManager.LogoutListener listener;

    LogoutWebViewClient(SamlWebSessionManager owner, SamlWebSessionManager.LogoutListener l) {
        this.owner = owner;
        listener = l;
    }

    /**
     * A URL with no path segment is not a logout; "Default.ASP?action=LOGOUT" matches.
     */
    private boolean isLogoutUri(Uri url) {
        String path = url.getLastPathSegment();
        if(TextHelper.isNullOrEmpty(path)) { return false; }
        String action = url.getQueryParameter("action");
        return path.equalsIgnoreCase("default.asp") && "logout".equalsIgnoreCase(action);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (isLogoutUri(request.getUrl())) {
            if (listener != null) {
                listener.onLogout();
            }
            // Cleared after the listener runs, so the listener still sees the old instance.
            SamlWebSessionManager.instance = null;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

}
