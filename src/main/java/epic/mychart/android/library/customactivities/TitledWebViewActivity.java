/*
 * Hosts a WebView whose setup, link routing and error handling hang off the activity lifecycle and
 * two helper clients. initialize runs initViews, setupFromIntent and initLoadingContainer in that
 * order. The WebView clients call back into the protected hooks, and by default any load, HTTP or
 * certificate error closes the screen. shouldOverrideUrl and isUrlAllowed decide whether a link
 * loads in the WebView or goes to another app. The static helpers pick out GET requests for .pdf
 * paths on allowed hosts, fetch them with the WebView's cookies, and record the open connection in
 * the connection field.
 */
package epic.mychart.android.library.customactivities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.TextHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * A titled screen showing web pages in a WebView, limited to a list of allowed hosts. Subclasses
 * read their intent in setupFromIntent, set the title in initLoadingContainer, and react to the
 * pages through the onPage and onReceived hooks.
 */
public abstract class TitledWebViewActivity extends TitledMyChartActivity {
    /**
     * Created by the first initViews call and null until then, which setupFooter allows for.
     */
    public WebView webView;
    /**
     * The first URL loaded; setupFromIntent or the session start sets it.
     */
    protected String startUrl;
    /**
     * Compared with the lower-cased host of a URL, so entries must be lower case to match; null
     * allows every host.
     */
    protected ArrayList<String> allowedHosts;
    /**
     * Data posted with the start URL (a single sign-on post), when not empty.
     */
    protected String targetRedirect;
    /**
     * scheme://host of the loaded site; errors are reported only for this URL.
     */
    protected String baseUrl;
    protected String title;
    /**
     * The mode of the page: 2 asks for the continue-later check after each page load.
     */
    protected int sessionType;
    /**
     * The tab of the calling screen to return to.
     */
    protected int selectedTabIndex;
    protected boolean hasNavigated;
    protected String sourceName;
    protected boolean activityResult;
    /**
     * Set by onPageLoaded once any page finishes and never cleared here.
     */
    protected boolean hasLoadedPage;
    /**
     * The connection opened by buildInterceptedResponse for the latest intercepted document; each
     * interception replaces it.
     */
    HttpURLConnection connection;

    /**
     * The startUrl that initViews last loaded, so repeated calls do not reload the same page.
     */
    private String loadedStartUrl;

    /**
     * @return An intent showing the URL, limited to the allowed hosts.
     */
    public static Intent createIntent(Context context, String url, ArrayList<String> allowedHosts) {
        // The list is copied into a new HashSet, so duplicate hosts collapse and a null list
        // throws NullPointerException.
        return CustomWebViewActivity.createIntent(context, url, new HashSet<>(allowedHosts), null, false);
    }

    //region MyChartActivity

    @Override
    protected void initialize() {
        // initViews runs first, so the WebView and its clients exist before a subclass reads the
        // intent; initLoadingContainer then sets the title from what was read.
        initViews();
        setupFromIntent(getIntent());
        initLoadingContainer();
    }

    /**
     * The screen keeps no host state: nothing is retained, restored or saved, and both data checks
     * below always report false.
     */
    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        return false;
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
    }

    @Override
    protected void saveState(Bundle outState) {
    }

    @Override
    protected void displayData() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    //endregion

    //region Hooks

    /**
     * Reads what the page needs from the intent that started the activity.
     */
    protected void setupFromIntent(Intent intent) {
    }

    /**
     * Called once the intent is read; sets the title.
     */
    protected void initLoadingContainer() {
        setTitle(title);
    }

    /**
     * Sets up the WebView (once), then loads the start URL when it changed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initViews() {
        // Setup happens only once; later calls reuse the WebView and its clients and only check
        // the start URL again.
        if (webView == null) {
            webView = findViewById(R.id.wp_webview);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // Both clients hold this activity and forward their callbacks to the hooks below.
            webView.setWebViewClient(new TitledWebViewClient(this));
            webView.setWebChromeClient(new TitledWebChromeClient(this));
        }
        // Loads only when startUrl is set and differs from the last one loaded, e.g. two initViews
        // calls with the same startUrl load it once.
        if (!TextHelper.isNullOrEmpty(startUrl) && !startUrl.equals(loadedStartUrl)) {
            loadedStartUrl = startUrl;
            if (TextHelper.isNullOrEmpty(targetRedirect)) {
                webView.loadUrl(startUrl);
            } else {
                // A non-empty targetRedirect becomes the UTF-8 POST body of the start URL instead
                // of a plain GET.
                webView.postUrl(startUrl, targetRedirect.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * @return Whether the up button goes back (setupFooter) rather than closing (refreshPatientHeader).
     */
    protected boolean isBackAllowed() {
        return true;
    }

    /**
     * Called when the up button goes back.
     */
    protected void setupFooter() {
        // Steps back through the WebView history; with no history, or no WebView yet, the screen
        // closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Called when the up button closes the screen.
     */
    protected void refreshPatientHeader() {
        finish();
    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * A subclass that overrides this must call super to keep hasLoadedPage set.
     */
    protected void onPageLoaded(WebView view, String url) {
        hasLoadedPage = true;
    }

    protected void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * Shows the generic toast and closes the screen; subclasses override this to recover instead.
     */
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        showServerError();
    }

    protected void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        showServerError();
    }

    /**
     * A page with a certificate error is not shown.
     */
    protected void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the WebView from going on to the page before the screen closes.
        handler.cancel();
        showServerError();
    }

    /**
     * Tells the user the page could not be loaded and closes the screen.
     */
    protected void showServerError() {
        Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Shows the error of a failed request.
     *
     * @param showReport Whether the user can report the error.
     */
    protected void handleHttpError(boolean finishOnDismiss, ServerResponse response, boolean showReport) {
        // Without showReport the response is not passed on, so showErrorResult gets null instead
        // of the details.
        showErrorResult(showReport ? response : null, finishOnDismiss);
    }

    /**
     * Decides where a link goes: web pages of the allowed hosts load in the WebView, other web
     * pages and other schemes (tel:, mailto:...) open in other apps.
     *
     * @return Whether the link was handled here, so the WebView does not load it.
     */
    protected boolean shouldOverrideUrl(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // A URL with no scheme gets an empty one and goes to the other-app branch; lower-casing
        // lets HTTPS match.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
        // E.g. an https link whose host is in the list goes to shouldOverrideUri, which by default
        // returns false so the WebView loads it; a tel: link, or an http link to another host, is
        // handed to ACTION_VIEW.
        if ((scheme.equals("http") || scheme.equals("https")) && isUrlAllowed(url)) {
            return shouldOverrideUri(uri);
        }
        try {
            // When no app handles the intent the link is dropped; returning true still keeps the
            // WebView from loading it.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
        }
        return true;
    }

    /**
     * @return Whether the subclass handles the page of an allowed host itself.
     */
    protected boolean shouldOverrideUri(Uri uri) {
        return false;
    }

    /**
     * @return Whether the URL is on one of the allowed hosts (any host when there is no list).
     */
    protected boolean isUrlAllowed(String url) {
        if (allowedHosts == null) {
            return true;
        }
        // Only the URL's host is lower-cased; a URL with no host is refused.
        String host = Uri.parse(url).getHost();
        return host != null && allowedHosts.contains(host.toLowerCase(Locale.US));
    }

    //endregion

    //region Menu

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the default isBackAllowed of true, the up button steps back through the WebView
        // history before closing.
        if (item.getItemId() == android.R.id.home) {
            if (isBackAllowed()) {
                setupFooter();
            } else {
                refreshPatientHeader();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //endregion

    //region Documents

    /**
     * @return Whether the request fetches a document (a PDF) that the WebView cannot show itself.
     */
    static boolean shouldInterceptUrl(TitledWebViewActivity activity, WebResourceRequest request) {
        String path = request.getUrl() == null ? null : request.getUrl().getPath();
        // The path excludes the query, so a GET for /docs/Report.PDF?x=1 on an allowed host is
        // intercepted, while a POST to the same path is not.
        return "GET".equalsIgnoreCase(request.getMethod()) && path != null
                && path.toLowerCase(Locale.US).endsWith(".pdf") && activity.isUrlAllowed(request.getUrl().toString());
    }

    /**
     * Fetches the request with the cookies of the WebView; the connection is kept until the page
     * finishes.
     *
     * @return The response, or null when it cannot be fetched.
     */
    static WebResourceResponse buildInterceptedResponse(TitledWebViewActivity activity, WebResourceRequest request) {
        try {
            String url = request.getUrl().toString();
            // The Cookie header must be set before getContentType, which sends the request.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Copies the WebView's cookies for the URL so the server sees the same session as the
            // page.
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            String contentType = connection.getContentType();
            // E.g. "application/pdf; charset=binary" gives application/pdf; a missing header falls
            // back to application/octet-stream.
            String mimeType = contentType == null ? "application/octet-stream" : contentType.split(";")[0].trim();
            String encoding = connection.getContentEncoding() == null ? "UTF-8" : connection.getContentEncoding();
            // Stored before the stream is handed over, so the activity can reach the open
            // connection later.
            activity.connection = connection;
            // getInputStream throws IOException for error statuses such as 404, which yields null.
            return new WebResourceResponse(mimeType, encoding, connection.getInputStream());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return Whether the WebView can show content of the MIME type.
     */
    static boolean isSupportedMimeType(TitledWebViewActivity activity, String mimeType) {
        if (mimeType == null) {
            return false;
        }
        String type = mimeType.toLowerCase(Locale.US);
        // E.g. "Text/HTML" passes after lower-casing, while application/pdf does not.
        return type.startsWith("text/") || type.startsWith("image/") || type.equals("application/javascript")
                || type.equals("application/json") || type.equals("application/xhtml+xml");
    }

    //endregion
}
