/*
 * Keeps one shared record of the cookies captured from web views after a SAML login, so the web
 * session can be logged out later. initialize makes a new instance, copies the cookies for the
 * given URLs and the session cookie out of the platform CookieManager, and persists matching ones
 * per server through filterCookies. logout later puts those cookies back into the CookieManager
 * and loads the server's logout page in a new WebView. That WebView gets a LogoutWebViewClient,
 * which is given the listener. The static fields (default URL, logout URL, persisted cookie names)
 * are kept apart from the instance and survive each initialize.
 */
package epic.mychart.android.library.general;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.TextHelper;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class for capturing cookies from web views to keep the web view logged in
 * while traversing from the app to a web view and back. Singleton implementation
 * accessed using initialize.
 */
public class SamlWebSessionManager {
    /**
     * Keyed by the URL passed to CookieManager.getCookie, with the raw cookie string it returned
     * as the value.
     */
    private Map<String, String> cookies;
    /**
     * When this is blank, hasSession returns false and performLogout notifies the listener without
     * loading any page.
     */
    private String baseUrl;
    /**
     * Static, so it outlives instances; getActiveUrl falls back to it when no instance exists.
     */
    private static String defaultUrl;
    private String currentUrl;
    /**
     * Set once per instance and never cleared; repeated logout calls on the same instance only
     * reach the listener directly.
     */
    private boolean loggingOut = false;
    /**
     * Held weakly because the instance sits in a static field and should not keep the listener
     * alive; only notifyListener reads it.
     */
    private WeakReference<LogoutListener> listenerRef;
    /**
     * Keeps the logout WebView referenced by the instance after performLogout returns.
     */
    private WebView webView;
    /**
     * Replaced on every initialize; package-visible and static.
     */
    static SamlWebSessionManager instance;
    /**
     * Changed only through the add, remove and is methods; filterCookies uses the organization's
     * own list instead, through a local of the same name.
     */
    private static Set<String> persistedCookieNames = new HashSet<>();
    /**
     * Null until setLogoutUrl runs, and null again after clearLogoutUrl.
     */
    private static String logoutUrl = null;

    public interface LogoutListener {
        void onLogout();
    }

    // Singleton, use initialize
    private SamlWebSessionManager() {
        cookies = new HashMap<>();
    }

    /**
     * Called only from logout, after loggingOut has been set. On the early return it notifies the
     * listener itself. Otherwise the LogoutWebViewClient is given the listener, and nothing here
     * calls it.
     */
    private void performLogout(Context context, LogoutListener listener, boolean forMobileAssets) {
        if (listener != null) {
            // The listener is held weakly, so it is notified on the early return only if it is
            // still alive.
            listenerRef = new WeakReference<>(listener);
        }
        if (StringUtils.isBlank(baseUrl)) {
            notifyListener();
            return;
        }

        // Restore the captured cookies before loading the logout page
        CookieManager cm = CookieManager.getInstance();
        for (String k : cookies.keySet()) {
            // Stored values are cookie strings joined by ";"; each pair is restored separately
            // under its URL.
            String[] values = cookies.get(k).split(";");
            // A stored value "a=1; b=2" becomes two calls, setting "a=1" and " b=2"; the second
            // pair keeps its leading space.
            for (String s : values) {
                cm.setCookie(k, s);
            }
        }

        // A new WebView is created on every logout from the given context, so per Android this
        // must run on the UI thread.
        webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // With LOAD_NO_CACHE the logout page is always fetched from the server and never taken
        // from a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new LogoutWebViewClient(this, listener));

        // Mobile-assets sessions log out through /Home/Logout; others use the SAML logout path.
        String logoutPath = forMobileAssets ? baseUrl + "/Home/Logout" : baseUrl + "/Authentication/SAML/Logout";
        webView.loadUrl(logoutPath);
    }

    /**
     * See if there is a current session that should be cached
     */
    public static boolean hasSession() {
        // initialize sets baseUrl even when no cookie was found, so a login that captured no
        // cookies still reports no session.
        return (instance != null
               && !StringUtils.isBlank(instance.baseUrl)
               && instance.cookies.size() > 0);
    }

    /**
     * Initialize the class cookie session
     */
    public static void initialize(List<String> cookiesToGet, String sessionCookie, String mychartUrl, WebServer webServer) {
        // Replaces any earlier instance, which drops its cookies and the loggingOut flag.
        instance = new SamlWebSessionManager();
        // The shared CookieManager holds what the web views stored, so this reads the cookies the
        // login pages set.
        CookieManager cm = CookieManager.getInstance();

        instance.cookies.clear();

        // Clears the server's persisted cookies before refilling them, so stale entries from an
        // earlier login do not stay.
        PreferenceStore.clearSystemValue(webServer.getId() + "PERSISTEDCOOKIESKEY");
        // A URL that returns no cookie is skipped, so it neither enters the map nor changes the
        // persisted set.
        for (String k : cookiesToGet) {
            String value = cm.getCookie(k);
            if (value != null) {
                // The web server is passed as the IPEOrganization whose domain and cookie names
                // filterCookies checks.
                instance.cookies.put(k, value);
                // Each call writes the whole set under the same key, so only the last URL with
                // matching cookies stays persisted.
                persistCookies(webServer, k, value);
            }
        }

        // Always get the MyChart session cookie
        String cookieValue = cm.getCookie(sessionCookie);
        // Stored only when present; a null value would make performLogout's split throw.
        if (cookieValue != null) {
            instance.cookies.put(sessionCookie, cookieValue);
        }

        // The URL is stored even when no cookie was found; hasSession still needs at least one
        // cookie.
        instance.baseUrl = mychartUrl;
    }

    /**
     * Stores the URL statically for getActiveUrl and, when an instance exists, also makes it that
     * instance's current URL.
     */
    public static void setDefaultUrl(String url) {
        defaultUrl = url;
        if (instance == null){
            return;
        }
        // Sets the current URL only on an existing instance; a later initialize starts with a null
        // current URL.
        instance.setCurrentUrl(defaultUrl);
    }
    /**
     * Within this class the current URL is set only through setDefaultUrl.
     */
    public static String getActiveUrl() {
        if (instance == null) {
            // With no session the default URL is returned; with a session its current URL is
            // returned, even if null.
            return defaultUrl;
        }
        return instance.getCurrentUrl();
    }

    /**
     * Resets the cookie session, loading the MyChart logout page in a web view
     *
     * @param context  calling context
     * @param listener optionally listen for logout events.
     */
    public static void logout(Context context, LogoutListener listener, boolean forMobileAssets) {
        // The flag is set before performLogout runs, so a second logout call made while that one
        // is running goes to the listener and does not start another page load. With no instance
        // and a null listener, nothing happens.
        if (instance != null && !instance.loggingOut) {
            instance.loggingOut = true;
            instance.performLogout(context, listener, forMobileAssets);
        } else if (listener != null) {
            listener.onLogout();
        }
    }

    /**
     * @param persistedCookieName  the name of the key to be removed
     */
    public static void removePersistedCookieName(String persistedCookieName) { persistedCookieNames.remove(persistedCookieName); }

    /**
     * @param persistedCookieName  the name of the key to look up
     * @return a boolean representing the presence of the persisted cookie key in the controlled structure
     */
    public static boolean isPersistedCookieName(String persistedCookieName) { return persistedCookieNames.contains(persistedCookieName); }

    /**
     * @param persistedCookieName  the name of the key to be added
     */
    public static void addPersistedCookieName(String persistedCookieName) {
        // A name added twice is kept once, since the names are held in a HashSet.
        persistedCookieNames.add(persistedCookieName);
    }

    /**
     * @return the current url cached in the core
     */
    private String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * @param currentUrl the current url running in the active webview
     */
    private void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    /**
     * Does nothing when performLogout was given no listener, or when the listener has already been
     * garbage-collected.
     */
    private void notifyListener() {
        if (listenerRef != null) {
            LogoutListener listener = listenerRef.get();
            if (listener != null) {
                listener.onLogout();
            }
        }
    }

    public static void setLogoutUrl(String url) {
        // The URL must contain "/authentication/saml/login" in lower case, or indexOf gives -1 and
        // substring throws.
        logoutUrl = url.substring(0, url.indexOf("/authentication/saml/login")) + "/Authentication/Saml/Logout";
    }

    /**
     * Returns null until setLogoutUrl has run or after clearLogoutUrl.
     */
    public static String getLogoutUrl() {
        return logoutUrl;
    }

    public static void clearLogoutUrl() {
        logoutUrl = null;
    }

    /**
     * The filtered strings are stored as a set under the organization's id followed by
     * "PERSISTEDCOOKIESKEY". A null or empty result leaves whatever is stored there unchanged.
     */
    private static void persistCookies(final IPEOrganization organization, final String url, final String cookieString) {
        ArrayList<String> persistedCookies = filterCookies(organization, url, cookieString);
        if(persistedCookies != null && persistedCookies.size() > 0) {
            PreferenceStore.setSystemStringSet(organization.getId() + "PERSISTEDCOOKIESKEY", new HashSet<>(persistedCookies));
        }
    }

    /**
     * Returns null, not an empty list, when the domain is blank, the host differs or the
     * organization lists no names. In every other case it returns a list, which may be empty.
     */
    public static ArrayList<String> filterCookies(final IPEOrganization organization, final String url, final String cookieString) {
        String domainName = organization.getSamlCookieDomain();
        // Filtering needs the SAML cookie domain; returns null when it is blank.
        if(TextHelper.isNullOrEmpty(domainName)) { return null; }

        // URI.create throws IllegalArgumentException for text that is not a valid URI, and
        // initialize does not catch it.
        String siteDomain = URI.create(url).getHost();
        // Cookies are kept only when the URL's host equals the SAML cookie domain, ignoring
        // case.
        if(!TextHelper.equalsIgnoreCase(siteDomain, domainName)) { return null; }

        // For a WebServer, these are the cookie names set in SAMLLOGINCOOKIESTOPERSIST.
        ArrayList<String> persistedCookieNames = organization.getSamlCookiesToPersist();
        if(persistedCookieNames == null || persistedCookieNames.isEmpty()) { return null; }

        // With the names [A, C], the string "A=1; B=2; C" splits into "A=1", " B=2" and " C", and
        // the result is ["A=1", "C"].
        String[] values = cookieString.split(";");
        ArrayList<String> persistedCookies = new ArrayList<>();
        for(String s: values){
            // Only the part before the first "=" is compared, after trimming, e.g. " A=1" matches
            // the name "A".
            if(persistedCookieNames.contains(s.split("=")[0].trim())){
                // The whole trimmed pair is kept, value included, not only the name.
                persistedCookies.add(s.trim());
            }
        }
        return persistedCookies;
    }
}
