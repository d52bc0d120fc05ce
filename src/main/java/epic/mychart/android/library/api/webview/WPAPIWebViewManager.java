package epic.mychart.android.library.api.webview;

import android.content.Context;

import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class allows the customization of headers and cookies that can be sent to the WebView
 * in the application.  For example:
 * - Allow certain cookies
 * - Allow certain headers
 */
public final class WPAPIWebViewManager {

    /**
     * Private constructor so that this class cannot be instantiated.
     */
    private WPAPIWebViewManager() { }

    /**
     * Adds the cookie value to the cookie allow list.  Any cookie value included
     * in the list will be sent with all requests to the WebView after the method is called (adding
     * a value to the list after making a call to the web will *not* send the cookie value to the web).
     * @param cookieName the name of the cookie item to add to the list
     */
    public static void addCookieToAllowList(String cookieName) {
        // Affects only requests made after this call; requests already sent are not changed.
        WebAppHelper.addCookieWhitelistEntry(cookieName);
    }

    /**
     * Clears all cookies from the cookie white list.
     */
    public static void clearAllCookiesFromAllowList() {
        WebAppHelper.clearCookieWhitelist();
    }

    /**
     * Creates a URL for a custom MyChart WebView mode.  To use this API the web server must be running the
     * mobile optimized mode of web such that the server knows that mobile traffic needs to be
     * processed.  The mode ID (modeId) must match a PageType.Name value set up in the Console for
     * the user to view the item.
     * @param context the context used for the request
     * @param modeId the webview page type id to use (maps to PageType.Name value in the Console)
     * @param dataParameters any data parameters required to fetch the mode
     * @param callback a callback that receives a IWPMyChartUrlResponse object
     */
    public static void createCustomMyChartUrlForMode(final Context context,
                                              final String modeId,
                                              final Map<String, String> dataParameters,
                                              final IWPCreateMyChartUrlCallback callback) {
        // Arguments are checked before login and server state, so a blank mode fails with a
        // generic error even when logged out. The callback is always called exactly once, either
        // here or from the request listener, and must not be null.
        if (StringUtils.isBlank(modeId)) {
            callback.onUrlCreationFailed(new WPError("Must include a mode.", WPError.WPErrorType.GENERIC_FAILURE));
            return;
        }

        // Logged-out callers get the NOT_AUTHENTICATED error type, which callers can tell apart
        // from the generic one.
        if (!AuthState.isLoggedIn()) {
            callback.onUrlCreationFailed(new WPError("User must be logged in.", WPError.WPErrorType.NOT_AUTHENTICATED));
            return;
        }

        // Custom modes need the server's mobile optimized web; without it the failure is reported
        // as a missing server update.
        if (!WebAppHelper.isMobileOptimizedWeb()) {
            callback.onUrlCreationFailed(new WPError("Mobile optimized feature is not available.", WPError.WPErrorType.MISSING_SERVER_UPDATE));
            return;
        }

        // The request runs asynchronously; results reach the caller only through the callback.
        WebAppHelper.requestUrlCustomMode(context, modeId, dataParameters, new WebAppHelper.UrlCreationListener() {
            @Override
            public void onUrlCreated(final WebAppHelper.LoginTokenInfo loginTokenInfo) {
                // The response wraps the token info and reads each value from it on every call
                // rather than copying it.
                callback.onUrlCreated(new IWPMyChartUrlResponse() {
                    @Override
                    public String getMyChartUrl() {
                        return loginTokenInfo.getMyChartUrl();
                    }

                    @Override
                    public List<String> getAllowedHosts() {
                        return loginTokenInfo.getAllowedHosts();
                    }

                    @Override
                    public boolean isSsoPost() {
                        return loginTokenInfo.isSsoPost();
                    }

                    @Override
                    public String getUriEncodedSsoPostData() {
                        return loginTokenInfo.getUriEncodedSsoPostData();
                    }
                });
            }

            @Override
            public void onUrlCreationFailed(final ServerResponse serverResponse) {
                // The server response is dropped, so callers receive only a generic failure with
                // no server detail.
                callback.onUrlCreationFailed(new WPError("An error occurred when making the request", WPError.WPErrorType.GENERIC_FAILURE));
            }
        });
    }

    /**
     * Ends the jump token launch lock for mobile web pages. (Blocks mobile web pages from being
     * launch with a jump token when one has been launched already and before it has been opened.)
     */
    public static void endJumpTokenLaunchLock() {
        // Resuming the session ends the lock started by startJumpTokenLaunchLock; the two calls
        // are meant to be paired.
        WebSessionManager.resumeSession();
    }

    /**
     * Gets all cookies that are currently allowed to be included with requests made to MyChart
     * @return the names of the allowed cookies
     */
    public static Set<String> getAllCookiesFromAllowList() {
        return WebAppHelper.getCookieWhitelist();
    }

    /**
     * Returns all HTTP Header fields and values.
     * @return the HTTP Header fields and values
     */
    public static Map<String, String> getAllHttpHeaderFields() {
        return WebAppHelper.getHttpHeaders();
    }

    /**
     * @param headerName The name of the header to check.
     * @return true if the header name is allowed; false otherwise
     */
    public static boolean isHttpHeaderFieldAllowed(String headerName) {
        return WebAppHelper.hasHttpHeader(headerName);
    }

    /**
     * Removes all HTTP Header fields and their values
     */
    public static void removeAllHttpHeaderFields() {
        WebAppHelper.clearHttpHeaders();
    }

    /**
     * Removes the cookie value from the cookie allow list. Any cookie value included in the list
     * will be sent with all requests to the WebView. If the cookie value is in the allow list
     * before any WebView calls have been made and removed before the first call, it will not be
     * sent with the initial request to the website.
     * @param cookieName the name of the cookie item to remove from the list
     */
    public static void removeCookieFromAllowList(String cookieName) {
        WebAppHelper.removeCookieWhitelistEntry(cookieName);
    }

    /**
     * Remove a HTTP Header Field
     * @param headerName the header field name to be removed.
     */
    public static void removeHttpHeaderField(String headerName) {
        WebAppHelper.removeHttpHeader(headerName);
    }

    /**
     * Sets a HTTP Header Field to a certain value
     * @param headerName the name of the header to set a value to
     * @param headerValue the new value of the name of the header
     * @return true on success
     */
    public static boolean setHttpHeaderField(String headerName, String headerValue) {
        // Delegates to hasHttpHeaderValue and returns its result as the success flag.
        return WebAppHelper.hasHttpHeaderValue(headerName, headerValue);
    }

    /**
     * Starts the jump token launch lock for mobile web pages. (Blocks mobile web pages from being
     * launch with a jump token when one has been launched already and before it has been opened.)
     */
    public static void startJumpTokenLaunchLock() {
        // Suspending the session blocks further jump token launches until endJumpTokenLaunchLock
        // resumes it.
        WebSessionManager.suspendSession();
    }

    /**
     * This interface provides value related to the newly created MyChart URL.
     */
    public interface IWPMyChartUrlResponse {

        /**
         * @return MyChart Web URL generated from the login token response.
         */
        String getMyChartUrl();

        /**
         * @return array of allowed domains/hosts which MyChart WebView can load
         */
        List<String> getAllowedHosts();

        /**
         * Determines if the url comes from an SSO provider.
         * @return true if the url created is from an SSO provider, false otherwise.
         */
        boolean isSsoPost();

        /**
         * @return The UTF-encoded post data that can be used when an SSO redirect is needed.
         * Sometimes empty.
         */
        String getUriEncodedSsoPostData();
    }

    /**
     * Interface that gets called for the custom MyChart url creation.
     */
    public interface IWPCreateMyChartUrlCallback {

        /**
         * Called in the event of a successful url creation.  Included is an IWPMyChartUrlResponse
         * that includes the url that's been requested.
         * @param customMyChartUrlForModeResponse The MyChart WebView url that was successfully created.
         */
        void onUrlCreated(IWPMyChartUrlResponse customMyChartUrlForModeResponse);

        /**
         * Called in the event of an unsuccessful url creation.
         * @param error The error that was encountered during the url creation process
         */
        void onUrlCreationFailed(WPError error);
    }
}
