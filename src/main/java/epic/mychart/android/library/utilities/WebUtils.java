package epic.mychart.android.library.utilities;

import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import epic.mychart.android.library.webapp.WebAppHelper;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class WebUtils {
    /**
     * Checks the url string and ensures that it has a scheme, either http or https.
     *
     * @param url The url to parse.
     * @return The url string but with scheme http or https prepended to it.
     */
    public static String ensureHttpScheme(String url) {
        if (url == null) return "";

        final String trimmedUrl = url.trim();
        final String lwr = TextHelper.toLowercase(trimmedUrl);

        // The scheme check is case-insensitive, but the url is returned with its original case,
        // only trimmed.
        if (lwr.startsWith("http://") || lwr.startsWith("https://")) {
            return trimmedUrl;
        } else {
            return "http://" + trimmedUrl;
        }
    }

    /**
     * Verifies that the endpoint provided ends with the rest service endpoint for the MyChart WCF svc.
     *
     * @param endpoint The endpoint we are checking
     * @return The verified endpoint.
     */
    public static String ensureRestEndpoint(String endpoint) {
        // A null endpoint yields an empty string, with no rest path appended.
        if (endpoint == null) return "";

        String restEndpoint = "/WCF/Epic.MyChartMobile/MyChartMobile.svc/rest";

        // If endpoint contains the name of the service, then it's already setup correctly.
        if (endpoint.toLowerCase().endsWith(restEndpoint.toLowerCase())) return endpoint;

        // Only one trailing slash is removed, so "host//" becomes "host/" followed by the rest
        // path.
        char lastSlash = '/';
        //If endpoint doesn't already end in / then just add the endpoint.
        if (endpoint.isEmpty() || endpoint.charAt(endpoint.length() - 1) != lastSlash) {
            return endpoint + restEndpoint;
        } else {
            //If endpoint has trailing / then strip it off then add in the service endpoint.
            return endpoint.substring(0, endpoint.length() - 1) + restEndpoint;
        }
    }

    /**
     * Given a base url, removes the query parameter with the given key and value and returns the result as a new url.
     *
     * @param baseUrl The base url to modify.
     * @param key     The key of the parameter to remove.
     * @param value   The value the parameter must have to be removed.
     * @return The modified url without the key value pair, or null if any argument is null.
     */
    public static Uri removeQueryParameter(Uri baseUrl, String key, String value) {
        if (baseUrl == null || key == null || value == null) {
            return null;
        }

        // The query is cleared and rebuilt from the original, so parameter order is kept but the
        // remaining values are re-encoded.
        Uri.Builder uriBuilder = baseUrl.buildUpon().clearQuery();

        // When a name repeats, getQueryParameter returns only its first value, so only one value
        // is kept for each remaining name.
        for (String param : baseUrl.getQueryParameterNames()) {
            // Skip the parameter being removed, keep all others.
            if (!(param.equals(key) && value.equals(baseUrl.getQueryParameter(key)))) {
                uriBuilder.appendQueryParameter(param, baseUrl.getQueryParameter(param));
            }
        }

        return uriBuilder.build();
    }

    /**
     * Adds the host of the url in the string format to the list.
     *
     * @param strUrl The string representation of a url
     * @param list   The list to add the host to.
     */
    public static void addHostToList(final String strUrl, final List<String> list) {
        final String fixedUrl = ensureHttpScheme(strUrl);
        URI hostURI = URI.create(TextHelper.toLowercase(fixedUrl));
        list.add(hostURI.getHost());
    }

    /**
     * Clears the cookies for the url.
     * @param url The full url from which to clear cookies.
     * @param keepWhitelist If true, uses {@link
     *     WebAppHelper#getCookieWhitelist} to determine
     *     whether or not to keep a cookie, otherwise clears all cookies.
     */
    public static void clearCookies(String url, boolean keepWhitelist) {
        if (TextHelper.isNullOrEmpty(url)) {
            return;
        }

        // With no whitelist, every cookie found for the url is expired.
        Set<String> whiteList = Collections.emptySet();
        if (keepWhitelist) {
            whiteList = WebAppHelper.getCookieWhitelist();
        }

        CookieManager cookieManager = CookieManager.getInstance();
        String cookiesString = cookieManager.getCookie(url);
        if (TextHelper.isNullOrEmpty(cookiesString)) {
            return;
        }

        // Clear any cookies that are not whitelisted
        String cookies[] = cookiesString.split(";");

        for (String cookie : cookies) {
            String cookieParts[] = cookie.split("=");
            // A cookie with no '=' is skipped, and the remaining cookies are still processed.
            if (cookieParts.length <= 1) {
                continue;
            }
            String cookieName = TextHelper.trimOrEmpty(cookieParts[0]);
            if (!whiteList.contains(cookieName)) {
                // Expire the cookie by setting an expiration date in the past.
                cookieManager.setCookie(url, cookieName + "=; expires=Wed, 30 Dec 2015 23:59:59 GMT;");
            }
        }

        // API 21 and later persist with flush; older versions need CookieSyncManager, which must
        // already be initialized.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            cookieManager.removeExpiredCookie();
            CookieSyncManager.getInstance().sync();
        }
    }
}
