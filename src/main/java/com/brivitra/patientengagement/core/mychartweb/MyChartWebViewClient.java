/*
 * Decides where each navigation in the MyChart WebView goes and watches page loads. handleUrl
 * first rewrites MyChart links that carry a destination parameter into geo: Uris.
 * classifyDestination then sorts the Uri by scheme, file suffix and host against the configured
 * host and allowed hosts, and the result picks one Client callback. Page-start and page-finish
 * events drive a 20-second load timeout and error-page detection. Blob-file requests on the
 * MyChart host are probed with a HEAD request and either handed to the client as PDFs or fetched
 * and streamed back as HTML; setHost and setAllowedHosts supply the values every host check
 * compares against.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("WeakerAccess") class MyChartWebViewClient extends WebViewClient implements DownloadListener {

    /**
     * Receives navigation decisions and load events; onMyChartUrl returns whether it took over the
     * load, and that value becomes the answer shouldOverrideUrlLoading gives WebView.
     */
    interface Client {

        boolean onMyChartUrl(Uri url, boolean fullMyChartUrl);

        void onEpicHttpLink(Uri url);

        void onDisallowedWebsite(Uri url);

        void onPdfOpened(Uri url);

        void openExternally(Uri url);

        void onPageStarted(String url);

        void onPageCommitVisible(String url);

        void onPageFinished(String url);

        void onReceivedError();

        void onLoadTimeout();

        void onErrorPage();

        void onLoginRedirect();

        void onFileDownload(FileDownloadArgs file);

        void onBlobDownloaded(boolean fromPdfURL);

    }

    /**
     * Outcomes of classifyDestination, each mapped to a Client callback in handleUrl.
     */
    enum Destination {MyChartWebsite, OtherAllowedWebsite, DisallowedWebsite, AllowedPdf, DisallowedPdf, ExternalApp, LoginRedirect, Error, EpicHttp}

    private final Client client;
    /**
     * Replaced wholesale by setAllowedHosts and handed out only as copies.
     */
    private List<String> allowedHosts = new ArrayList<>();
    private String host = "";
    /**
     * Fires onLoadTimeout if a started page has not finished in time; it is replaced on every page
     * start.
     */
    private Timer timeoutTimer;
    /**
     * Open GET connection whose input stream backs an intercepted HTML blob response; it is kept
     * so it can be closed when the page finishes or a newer blob is fetched.
     */
    @Nullable
    private HttpURLConnection pdfConnection;

    MyChartWebViewClient(Client client) {
        this.client = client;
    }

    /**
     * Stops a pending timeout and drops the timer, so repeated calls do nothing.
     */
    void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only downloads from the MyChart host reach the client; any other URL is ignored.
        if (url == null) {
            return;
        }

        Uri fileUri = Uri.parse(url);

        if(fileUri == null) {
            return;
        }

        if (isMyChartHost(fileUri)) {
            client.onFileDownload(new FileDownloadArgs(fileUri, userAgent, contentDisposition, mimeType, contentLength));
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        client.onPageCommitVisible(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The load finished, so the pending timeout is cancelled.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        Uri urlUri = Uri.parse(url);
        // Error pages and a bare inside.asp both go to onErrorPage instead of onPageFinished.
        if(isErrorPage(urlUri) || isSessionStartPage(urlUri)) {
            client.onErrorPage();
        }
        else {
            client.onPageFinished(url);
        }

        // Releases the connection that fed an intercepted HTML blob, now that the page has loaded.
        if (pdfConnection != null) {
            try {
                pdfConnection.getInputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            pdfConnection.disconnect();
        }
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Cancelling first keeps at most one timer alive when a new page starts before the last
        // one finished.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        timeoutTimer = new Timer();
        // java.util.Timer runs the task on its own thread, so onLoadTimeout is called off the UI
        // thread, 20000 ms (20 seconds) after the start.
        timeoutTimer.schedule(new TimerTask() {
            @Override public void run() {
                client.onLoadTimeout();
            }
        }, 20000);

        client.onPageStarted(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        client.onReceivedError();
    }

    /**
     * Both overloads route through handleUrl, so the string and request forms share one decision.
     */
    @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(view, request.getUrl());
    }

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, Uri.parse(url));
    }

    // Blob file requests on the MyChart host are checked with a HEAD request:
    // PDFs go to the client, HTML is fetched here and returned as the response.
    @Override
    public @Nullable WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // WebView calls this off the UI thread, which lets the blocking HEAD and GET requests
        // below run here.
        Uri uri = request.getUrl();
        if (!isMyChartHost(uri) || !uri.toString().toLowerCase().contains("webblobfile.asp?")) {
            return super.shouldInterceptRequest(view, request);
        }

        String contentType = getContentType(uri);

        if (isPdfMimeType(contentType)) {
            // stopLoading must run on the UI thread, so it is posted to the view.
            view.post(view::stopLoading);
            client.onPdfOpened(request.getUrl());
            // An empty response body keeps the WebView from rendering the PDF itself while the
            // client opens it.
            return new WebResourceResponse(null, null, new ByteArrayInputStream(new byte[0]));
        }
        else if (isHtmlMimeType(contentType)) {

            // Drops any earlier blob connection before opening a new one, since only one is
            // tracked.
            if (pdfConnection != null) {
                pdfConnection.disconnect();
            }

            try {
                pdfConnection = (HttpURLConnection) new URL(request.getUrl().toString()).openConnection();
                pdfConnection.setRequestMethod("GET");
                pdfConnection.connect();

                // Only a 200 is served from here; any other code or an IOException falls through
                // to WebView's own loading of the request.
                if (pdfConnection.getResponseCode() == 200) {
                    client.onBlobDownloaded(true);
                    // The stream stays open for WebView to read and is closed in onPageFinished.
                    return new WebResourceResponse(contentType, null, pdfConnection.getInputStream());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Returns the Content-Type of a HEAD request, or null on a non-200 answer or an I/O failure;
     * null matches neither PDF nor HTML, so the caller lets the request load normally. The finally
     * block disconnects the connection on every path.
     */
    private @Nullable String getContentType(Uri uri) {
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setRequestMethod("HEAD");
            conn.connect();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return conn.getContentType();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    private boolean isSessionStartPage(Uri uri) {
        // A bare inside.asp with neither mode nor action.
        String path = uri.getLastPathSegment();
        String mode = uri.isHierarchical() ? uri.getQueryParameter("mode") : null;
        String action = uri.isHierarchical() ? uri.getQueryParameter("action") : null;
        // Example: a link ending in inside.asp gives true, while inside.asp?action=x gives false.
        return !StringUtils.isBlank(path) && path.equalsIgnoreCase("inside.asp") && mode == null && action == null;
    }

    /**
     * Counts err.asp as an error page, and also inside.asp when its first comma-separated mode is
     * error. Example: mode=error,detail is an error page, while mode=detail,error is not.
     */
    private boolean isErrorPage(Uri uri) {
        String path = uri.getLastPathSegment();
        String mode = uri.isHierarchical() ? uri.getQueryParameter("mode") : null;
        if(path != null) {
            if(path.equalsIgnoreCase("err.asp")) {
                return true;
            }

            if(path.equalsIgnoreCase("inside.asp") && mode != null) {
                String[] modes = mode.split(",");

                return modes.length > 0 && modes[0].equalsIgnoreCase("error");
            }
        }
        return false;
    }

    private boolean isLoginRedirect(Uri uri) {
        //Does it look like patient is being redirected to the login page?
        if(!isMyChartHost(uri)) {
            return false;
        }

        String path = uri.getLastPathSegment();
        if(StringUtils.isBlank(path)) {
            return false;
        }

        String token = uri.isHierarchical() ? uri.getQueryParameter("token") : null;
        String action = uri.isHierarchical() ? uri.getQueryParameter("action") : null;

        // Order matters here: bye.asp and action=logout count as redirects even with a token,
        // while a non-blank token exempts login and default.asp. Example: default.asp?token=abc
        // returns false, but bye.asp?token=abc returns true.
        if(path.equalsIgnoreCase("bye.asp")) {
            return true;
        }

        if("logout".equalsIgnoreCase(action)) {
            return true;
        }

        if(!StringUtils.isBlank(token)) {
            return false;
        }

        if(path.equalsIgnoreCase("login")) {
            return true;
        }

        if(path.equalsIgnoreCase("default.asp")) {
            return true;
        }

        return false;
    }

    /**
     * Copies the given hosts into the held list, replacing any previous set.
     */
    void setAllowedHosts(Collection<String> allowedHosts) {
        this.allowedHosts.clear();
        this.allowedHosts.addAll(allowedHosts);
    }

    void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns a copy, so callers cannot change the held list.
     */
    Set<String> getAllowedHosts() {
        return new HashSet<>(allowedHosts);
    }

    Destination classifyDestination(Uri uri) {
        if (uri.toString().toLowerCase().startsWith("epichttp://")) {
            return Destination.EpicHttp;
        } else if (!URLUtil.isNetworkUrl(uri.toString())) { //Uri is not HTTP or HTTPS
            return Destination.ExternalApp;
        }else if (uri.toString().toLowerCase().endsWith(".txt")) {
            return Destination.DisallowedWebsite;
        } else if (isMyChartHost(uri)) {
            if (isErrorPage(uri)) {
                return Destination.Error;
            }
            else if (isLoginRedirect(uri)) {
                return Destination.LoginRedirect;
            }
            else if(isPdfUri(uri)) {
                return Destination.AllowedPdf;
            } else {
                return Destination.MyChartWebsite;
            }
        } else if (isOtherAllowedWebsite(uri)) {
            if (isPdfUri(uri)) {
                return Destination.AllowedPdf;
            } else {
                return Destination.OtherAllowedWebsite;
            }
        } else {
            return Destination.DisallowedWebsite;
        }
    }

    private boolean isHtmlMimeType(String mimeType) {
        return mimeType != null && mimeType.equalsIgnoreCase("text/html");
    }

    private boolean isPdfMimeType(String mimeType) {
        return mimeType != null && mimeType.equalsIgnoreCase("application/pdf");
    }

    /**
     * Matches the end of the whole lower-cased Uri string, so text after .pdf, such as a query,
     * prevents the match.
     */
    private boolean isPdfUri(Uri uri) {
        return uri.toString().toLowerCase().endsWith(".pdf");
    }

    private boolean isOtherAllowedWebsite(Uri uri) {
        //If the patient has followed a link to MyChart, always allow them to progress
        if(isMyChartHost(uri)) {
            return true;
        }

        // Whether a non-MyChart host is disallowed is decided by WebUtil against the allowed host
        // list.
        return !WebUtil.isUrlDisallowed(uri.toString(), allowedHosts);
    }

    /**
     * The host comparison ignores case; a null Uri or one without a host never counts as the
     * MyChart host.
     */
    private boolean isMyChartHost(Uri uri) {
        if (uri == null || uri.getHost() == null) {
            return false;
        }
        return uri.getHost().equalsIgnoreCase(this.host);
    }

    /**
     * Returning true stops WebView from loading the URL itself, and stopLoading also halts
     * anything already started. Only the two website outcomes let the client's answer decide;
     * every other destination handled in the switch is consumed.
     */
    private boolean handleUrl(WebView view, Uri uri) {
        uri = rewriteDestination(uri);
        Destination destination = classifyDestination(uri);
        boolean handled = false;

        switch (destination) {
            case MyChartWebsite:
                handled = client.onMyChartUrl(uri, true);
                break;
            case OtherAllowedWebsite:
                handled = client.onMyChartUrl(uri, false);
                break;
            case AllowedPdf:
                client.onPdfOpened(uri);
                handled = true;
                break;
            case Error:
                client.onErrorPage();
                handled = true;
                break;
            case LoginRedirect:
                client.onLoginRedirect();
                handled = true;
                break;
            case EpicHttp:
                client.onEpicHttpLink(uri);
                handled = true;
                break;
            case ExternalApp:
            case DisallowedPdf:
                client.openExternally(uri);
                handled = true;
                break;
            case DisallowedWebsite:
                client.onDisallowedWebsite(uri);
                handled = true;
                break;
        }

        if (handled) {
            view.stopLoading();
        }

        return handled;
    }

    /**
     * Turns a MyChart link with a 'destination' query parameter into a geo: Uri for a maps app.
     */
    private Uri rewriteDestination(Uri uri) {
        // Only MyChart links are rewritten; other links, and MyChart links without a destination
        // parameter, pass through unchanged.
        if(!isMyChartHost(uri)) {
            return uri;
        }

        if(!uri.getQueryParameterNames().contains("destination")) {
            return uri;
        }

        // AskFromPatientInitiated links keep their destination as it is.
        if (!StringUtils.isBlank(uri.toString()) && uri.toString().toLowerCase().contains("askfrompatientinitiated?destination")) {
            return uri;
        }

        String destinationValue = uri.getQueryParameter("destination");
        if(destinationValue != null) {
            // Spaces become '+' before the value goes into the q parameter of a new geo: Uri, and
            // the original host and path are dropped. Example: destination "North Tower" yields q
            // built from "North+Tower".
            destinationValue = destinationValue.replaceAll(" ", "+");
        }

        return new Uri.Builder().scheme("geo").appendQueryParameter("q", destinationValue).build();
    }
}
