/*
 * Decides, for each navigation in a WebView, whether the page loads in place or is handed to the
 * WebViewEvents listener, and reports page start, finish and failure to that listener. Both
 * shouldOverrideUrlLoading overloads feed handleUrl, which classifies the URI with classifyUri
 * and, for anything but an allowed website, stops loading and calls the matching listener method.
 * onPageStarted and onPageFinished share one Timer field: each start cancels the previous timer
 * and schedules a TimeoutTask, and each finish cancels it, so a page that has not finished within
 * 20 seconds is reported as failed.
 */
package com.brivitra.patientengagement.education.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.brivitra.patientengagement.core.utilities.WebUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;

class ExternalWebViewClient extends WebViewClient {

    enum LinkType {
        AllowedWebsite,
        DisallowedWebsite,
        AllowedPdf,
        DisallowedPdf,
        ExternalApp,
        Error
    }

    interface WebViewEvents {
        void onPageStart(String url);
        void onPageFinish(String url);
        void onLoadFailed();
        void confirmExternal(Uri url);
        void openExternal(Uri url);
        void openPdf(Uri url);
    }


    /**
     * A copy of the hosts given at construction, so later changes to the caller's collection do
     * not change how links are classified.
     */
    private final List<String> allowedHosts = new ArrayList<>();
    /**
     * Timeout for the page now loading; null until the first page starts, and a new Timer is made
     * for each start because a cancelled one cannot be rescheduled.
     */
    private Timer timer;

    final WebViewEvents listener;

    ExternalWebViewClient(@NonNull WebViewEvents listner, @NonNull Collection<String> allowedHosts) {
        this.listener = listner;
        this.allowedHosts.addAll(allowedHosts);
    }


    /**
     * Case-insensitive suffix test on the whole URI string, so a query after the name, as in
     * file.pdf?x=1, makes it not count as a PDF.
     */
    private boolean isPdf(Uri uri) {
        return uri.toString().toLowerCase().endsWith(".pdf");
    }


    private boolean isHostAllowed(Uri uri) {
        return !WebUtil.isHostBlocked(uri.getHost(), allowedHosts);
    }

    /**
     * Checks run in order: a scheme other than http or https, including a missing one, goes to an
     * external app; a .txt ending counts as a disallowed website even on an allowed host;
     * otherwise the host decides, and an allowed host with a .pdf ending becomes an allowed PDF.
     */
    private LinkType classifyUri(Uri uri) {
        String scheme = uri.getScheme();
        if (!("http".equalsIgnoreCase(scheme)) && !("https".equalsIgnoreCase(scheme))) {
            return LinkType.ExternalApp;
        }

        if (uri.toString().toLowerCase().endsWith(".txt")) {
            return LinkType.DisallowedWebsite;
        }

        if (isHostAllowed(uri)) {
            if (isPdf(uri)) {
                return LinkType.AllowedPdf;
            }
            return LinkType.AllowedWebsite;
        } else {
            return LinkType.DisallowedWebsite;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Cancelling here keeps the timeout from reporting a failure for a page that did finish.
        if (timer != null) {
            timer.cancel();
        }
        listener.onPageFinish(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (timer != null) {
            timer.cancel();
        }
        // Treat the page as failed if it has not finished loading within 20 seconds
        timer = new Timer();
        timer.schedule(new TimeoutTask(this), 20 * 1000);
        listener.onPageStart(url);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only errors for the main frame are reported as a failed load.
        if (request.isForMainFrame()) {
            listener.onLoadFailed();
        }
    }

    /**
     * Entry point for older platforms; it parses the string and uses the same handling as the
     * request overload.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, Uri.parse(url));
    }

    /**
     * Returns true when the WebView must not load the URI itself; only an allowed website returns
     * false and loads in place, and each other case hands the URI to the listener and stops the
     * current load.
     */
    private boolean handleUrl(WebView view, Uri uri) {
        boolean handled = true;
        switch (classifyUri(uri)) {
            case AllowedWebsite:
                handled = false;
                break;
            case AllowedPdf:
                listener.openPdf(uri);
                break;
            case DisallowedWebsite:
                listener.confirmExternal(uri);
                break;
            case ExternalApp:
            case DisallowedPdf:
                listener.openExternal(uri);
                break;
            case Error:
                handled = true;
                listener.onLoadFailed();
                break;
        }
        if (handled) {
            view.stopLoading();
        }
        return handled;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(view, request.getUrl());
    }
}
