/*
 * Lazily adds one WebView that fills the width of this FrameLayout, with scroll bars off and
 * wrap-content height, so the container grows with the page instead of scrolling.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows a piece of HTML inline, in a web view as tall as its content.
 */
public class InlineWebViewContainer extends FrameLayout {
    private WebView webView;

    public InlineWebViewContainer(Context context) {
        super(context);
    }

    public InlineWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The web view is created on the first load and reused by later ones.
     */
    public void loadHtml(String html) {
        if (webView == null) {
            webView = new WebView(getContext());
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Loads the HTML as UTF-8 text/html with no base URL, so relative links have nothing to
        // resolve against; each call replaces the previous content.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
