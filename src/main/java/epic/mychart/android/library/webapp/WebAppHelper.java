package epic.mychart.android.library.webapp;

import android.content.Context;
import android.os.AsyncTask;

import com.brivitra.patientengagement.core.mychartweb.CookieWhiteListManager;
import com.brivitra.patientengagement.core.mychartweb.HttpHeaderFieldsManager;
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WebAppHelper {
    /**
     * Gets whether or not the mobile-optimized web flag is present.
     *
     * @return Whether or not the mobile-optimized web flag is present
     */
    public static boolean isMobileOptimizedWeb() {
        return Session.hasFeature2015(AuthenticateResponse.WebOnlyFeatureFlags.MobileOptimizedWeb);
    }

    /**
     * Adds a host value to the cookie white list.
     *
     * @param host The string host value.
     */
    public static void addCookieWhitelistEntry(String host) {
        CookieWhiteListManager cwlm = CookieWhiteListManager.getInstance();
        cwlm.addCookie(host);
    }

    /**
     * Removes a WebSession HTTP cookie target from the whitelist.
     *
     * @param host The string host value.
     */
    public static void removeCookieWhitelistEntry(String host) {
        CookieWhiteListManager cwlm = CookieWhiteListManager.getInstance();
        cwlm.removeCookie(host);
    }

    /**
     * Gets a list of WebSession cookie targets.
     *
     * @return A list of WebSession cookie targets.
     */
    public static Set<String> getCookieWhitelist() {
        CookieWhiteListManager cwlm = CookieWhiteListManager.getInstance();
        return cwlm.getCookies();
    }

    /**
     * Clears a WebSession cookie white-list cache.
     */
    public static void clearCookieWhitelist() {
        CookieWhiteListManager cwlm = CookieWhiteListManager.getInstance();
        cwlm.clearCookies();
    }

    /**
     * Adds a header value to the white list.
     *
     * @param key The string header.
     * @param value The string header value.
     *
     * @return A boolean depending on whether or not the header was added successfully
     */
    public static boolean hasHttpHeaderValue(String key, String value) {
        HttpHeaderFieldsManager hfm = HttpHeaderFieldsManager.getInstance();
        return hfm.addHeader(key, value);
    }

    /**
     * Checks if a particular header key currently is allowed in the white list.
     *
     * @param key The header key.
     *
     * @return A boolean depending on whether or not the header is allowed
     */
    public static boolean hasHttpHeader(String key) {
        HttpHeaderFieldsManager hfm = HttpHeaderFieldsManager.getInstance();
        return hfm.isAllowedHeader(key);
    }

    /**
     * Gets a list of white-listed headers.
     *
     * @return A dictionary of white-listed headers in Key:Value format.
     */
    public static Map<String, String> getHttpHeaders() {
        HttpHeaderFieldsManager hfm = HttpHeaderFieldsManager.getInstance();
        return hfm.getHeaders();
    }

    /**
     * Clears the current HTTP header white list.
     *
     * This method will clear all previously added headers.
     */
    public static void clearHttpHeaders() {
        HttpHeaderFieldsManager hfm = HttpHeaderFieldsManager.getInstance();
        hfm.clearHeaders();
    }

    /**
     * Removes a header value.
     *
     * @param key The header key to remove.
     */
    public static void removeHttpHeader(String key) {
        HttpHeaderFieldsManager hfm = HttpHeaderFieldsManager.getInstance();
        hfm.removeHeader(key);
    }

    /**
     * Gets whether or not a web jump to MyChart is mobile-optimized.
     *
     * @param nppAccount Whether the jump is for an NPP account
     * @return Whether or not the jump is mobile-optimized
     */
    public static boolean isMobileOptimizedJump(boolean nppAccount) {

        if (nppAccount) {
            return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.NPP_MOBILE_OPTIMIZED_JUMP) && isMobileOptimizedWeb();
        } else {
            return isMobileOptimizedWeb();
        }
    }


    /**
     * Only the most recent TokenRequestListener is kept here. A new requestUrl call replaces it.
     */
    private static WebSessionManager.IWebSessionEventListener sessionListener;

    public static AsyncTask createLoginTokenTask(String mode, List<Parameter> parameters,
                                                 boolean attachLang, int contextId, UrlCallback callback) throws IOException {

        return createLoginTokenTaskForActivity(null /*No sourceActivity*/, mode, parameters, attachLang, contextId, callback);
    }

    private static AsyncTask createLoginTokenTaskForActivity(MyChartActivity sourceActivity, String mode,
                                                             List<Parameter> parameters, boolean attachLang, int contextId, UrlCallback callback) throws IOException {
        return createLoginTokenTaskWithOptions(sourceActivity, mode, parameters, attachLang, contextId, callback, false, "");
    }

    public static AsyncTask createLoginTokenTaskWithOptions(MyChartActivity sourceActivity, String mode,
                                                            List<Parameter> parameters, boolean attachLang, int contextId, UrlCallback callback,
                                                            boolean isExternal, String orgId) throws IOException {
        // Returns null without calling the callback when mode is missing or the user is not logged
        // in.
        if (mode == null || !AuthState.isLoggedIn()) {
            return null;
        }

        ServiceRequest request = new ServiceRequest<>(sourceActivity, new LoginTokenCallback(callback, isExternal));
        // An invalid index falls back to the local user.
        if (!Session.isValidPatientIndex(contextId)) {
            contextId = Session.getLocalUserIndex();
        }

        String access = "2"; //Default value for the Access parameter
        // Only "localeawaremainpage" sends Access 7. Every other mode sends the default value of
        // 2.
        if(mode.equals("localeawaremainpage")) {
            access = "7";
        }

        String methodName;
        // A context of -1 with mobile-optimized web selects the NPP method on the 2018 service.
        if (contextId == -1 && WebAppHelper.isMobileOptimizedWeb()) {
            methodName = "GetMyChartLoginTokenForNpp";
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2018_Service);
        } else {
            methodName = "GetMyChartLoginToken";
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2015_Service);
        }

        request.sendRequest(methodName, buildLoginTokenRequest(mode, parameters, attachLang, access, isExternal, orgId), contextId);

        return request;
    }

    private static String buildLoginTokenRequest(String mode, List<Parameter> parameters, boolean attachLang,
                                                 String access, boolean isExternal, String orgId) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2015_Service);
        writer.startDocumentUtf8();
        writer.startTag("GetMyChartLoginTokenRequest");
        writer.writeElement("Mode", mode);
        writer.startTag("Parameters");
        // A null or empty list still writes an empty Parameters element.
        if (parameters != null && parameters.size() != 0) {
            for (Parameter p : parameters) {
                writer.startTag("Parameter");
                writer.writeElement("Name", p.getName());
                writer.writeElement("Value", p.getValue());
                writer.endTag("Parameter");
            }
        }
        if (attachLang) {
            writer.startTag("Parameter");
            writer.writeElement("Name", "lang");
            String langCode = LocaleUtil.getLocaleTag();
            // Any locale tag containing "mn" in any letter case is sent as "zz-Epic" instead of
            // the tag itself.
            writer.writeElement("Value", langCode.toLowerCase().contains("mn") ? "zz-Epic" : langCode);
            writer.endTag("Parameter");
        }
        writer.endTag("Parameters");
        writer.writeElement("Access", access);
        writer.writeElement("WebsiteName", Session.getWebsiteName());
        writer.writeElement("IsExternal", Boolean.toString(isExternal));
        // orgId is written as given. The shorter overloads pass "" here.
        writer.writeElement("OrgID", orgId);
        writer.endTag("GetMyChartLoginTokenRequest");
        writer.endDocument();
        return writer.toString();
    }

    public static void requestUrlCustomMode(Context context, String mode, Map<String, String> customModeParams, UrlCreationListener listener) {
        requestUrl(context, "custommode", mode, customModeParams, Session.getLocalUserIndex(), listener);
    }

    public static void requestUrl(Context context, String modeName, String modeValue, Map<String, String> otherParams, int contextId, UrlCreationListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        if (!StringUtils.isBlank(modeValue)) {
            parameters.add(new Parameter("mode", modeValue));
        }
        // otherParams must not be null. A null value is passed through as the Parameter value.
        for (String key : otherParams.keySet()) {
            parameters.add(new Parameter(key, otherParams.get(key)));
        }
        // The request proceeds only while WebSessionManager reports that it is suspended.
        // Otherwise the listener is told it failed and no request is sent.
        if(!WebSessionManager.isSuspended()) {
            listener.onUrlCreationFailed(new ServerResponse(new Exception("Failed to have jump token lock")));
            return;
        }

        WebSessionContext.cleanupSession(context, contextId);

        // The token request runs later, when the timed listener fires.
        sessionListener = new TokenRequestListener(modeName, parameters, contextId, listener);
        WebSessionManager.addTimedListener(sessionListener);
    }

    /**
     * Interface definition for callbacks to be invoked when GetLoginToken service call has completed.
     */
    public interface UrlCreationListener {
        /**
         * Called when an error has occurred during creating url.
         * @param response the server response including error details
         */
        void onUrlCreationFailed(ServerResponse response);

        /**
         * Called after login token from the GetLoginToken service call has been processed.
         * @param response the parsed login token response
         */
        void onUrlCreated(LoginTokenInfo response);
    }

    public interface UrlCallback {

        void onSuccess(String result, boolean isExternal);

        void onFailure(ServerResponse error);
    }

    public interface LoginTokenInfo {

        List<String> getAllowedHosts();

        String getMyChartUrl();

        String getUriEncodedSsoPostData();

        boolean isSsoPost();
    }
}
