/*
 * Static helpers for URLs: opening one in an external app, matching a URL's host against one host
 * or an allow list, cutting a URL down to scheme and authority, percent-encoding HTML for
 * WebView.loadData, and checking for a connected network. The allow-list checks build on each
 * other. isHostBlocked wraps the host in a URL, isUrlDisallowed negates urlMatchesHosts, and
 * urlMatchesHosts loops over urlMatchesHost, so a rule change in urlMatchesHost reaches all of
 * them.
 */
package com.brivitra.patientengagement.core.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.brivitra.patientengagement.core.R;

import java.util.Collection;

/**
 * Helpers for opening links outside the app, checking hosts against allow lists and preparing
 * HTML for a WebView.
 */
public class WebUtil {

    /**
     * Opens the url in the browser or the app that handles it. When none is installed a toast
     * says so.
     */
    public static void openUrl(Activity activity, String url) {
        // A null activity or a blank url does nothing and shows no toast.
        if (activity == null || StringUtils.isBlank(url)) {
            return;
        }
        try {
            // Uri.parse accepts any text; only a missing handler is caught here, and it is
            // reported by the toast below.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True when the url's host is the given host or one of its subdomains, ignoring case.
     */
    public static boolean urlMatchesHost(String url, String host) {
        if (url == null || StringUtils.isBlank(host)) {
            return false;
        }
        // getHost is null for a url without a scheme, such as "example.org/page", so such input
        // never matches.
        String urlHost = Uri.parse(url).getHost();
        if (urlHost == null) {
            return false;
        }
        urlHost = urlHost.toLowerCase();
        String lowerHost = host.toLowerCase();
        // The leading dot keeps lookalikes out: with host "example.org", "a.example.org" matches
        // but "badexample.org" does not.
        return urlHost.equals(lowerHost) || urlHost.endsWith("." + lowerHost);
    }

    /**
     * True when the url's host matches any of the hosts, as urlMatchesHost does.
     */
    public static boolean urlMatchesHosts(String url, Collection<String> hosts) {
        if (hosts == null) {
            return false;
        }
        // An empty collection falls through to false, which isUrlDisallowed turns into disallowed.
        for (String host : hosts) {
            if (urlMatchesHost(url, host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the url's host is not on the allow list. An empty list allows nothing.
     */
    public static boolean isUrlDisallowed(String url, Collection<String> allowedHosts) {
        return !urlMatchesHosts(url, allowedHosts);
    }

    /**
     * True when the host is not on the allow list. An empty list allows nothing.
     */
    public static boolean isHostBlocked(String host, Collection<String> allowedHosts) {
        return host == null || isUrlDisallowed("http://" + host, allowedHosts);
    }

    /**
     * The scheme, host and port of the url, as in "https://host:8080", or null when it has none.
     */
    public static String getBaseUrl(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // A url with no scheme or no authority, such as a relative path, gives null.
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /**
     * Escapes HTML for WebView.loadData with no encoding given, which reads the data as a URI:
     * characters such as '#', '%' and '?' would otherwise cut the page short.
     */
    public static String prepareHtmlForLoadData(String html) {
        if (html == null) {
            return null;
        }
        // Uri.encode percent-encodes every character except letters, digits and a few marks such
        // as '-' and '.', so '#' becomes "%23".
        return Uri.encode(html);
    }

    /**
     * True only when the context, the connectivity service and an active network all exist and
     * that network reports itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
