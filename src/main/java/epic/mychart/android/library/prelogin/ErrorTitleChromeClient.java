package epic.mychart.android.library.prelogin;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A chrome client that will listen for specific page title strings and know how to handle them as errors.
 */
class ErrorTitleChromeClient extends WebChromeClient {
    final AccountManagementWebViewActivity activity;

    ErrorTitleChromeClient(AccountManagementWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        activity.hideWebViewAndFinish();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Have a title 500-599 or 400-499
        if (title.matches("(^|.*\\D)[45]\\d\\d(\\D.*|$)")) {
            activity.showServerErrorAndFinish();
        } else if (title.equalsIgnoreCase("Service Unavailable")) {
            activity.showServerErrorAndFinish();
        }
    }
}
