/*
 * Steers the login WebView for one organization's login page: it decides for each URL whether to
 * load it in place, hand it to the system or another app, or act on it in the app, and it hides
 * the load bar and locks the pager as pages change. shouldOverrideUrlLoading is the hub: it
 * handles in-app scheme links, tracks a SAML sign-in from its login URL through redirects to the
 * mobile login or error page, and then checks hosts. A SAML session sets samlInProgress, fills
 * samlRedirectUrls and swaps in persisted cookies, and completeSamlLogin tears it down. startUri
 * holds the first page seen and decides which page counts as the start page.
 */
package epic.mychart.android.library.prelogin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.SamlWebSessionManager;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.UriFileUtil;
import epic.mychart.android.library.utilities.UrlIntents;
import epic.mychart.android.library.utilities.WebUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A {@link android.webkit.WebViewClient} for handling URL requests in a {@link WebView}.
 */
class LoginWebViewClient extends WebViewClient
{
    /**
     * Hosts from the server that may load inside the WebView; when empty, the start page's host is
     * used instead.
     */
    private final ArrayList<String> allowedHosts = new ArrayList<>(1);
    final LoginViewHandler.LoginItemHolder binding;
    /**
     * Lower-cased URI of the first page; set once by onPageStarted and reset whenever the view has
     * no back history.
     */
    private Uri startUri;
    final LoginActivity activity;
    final WebServer server;
    /**
     * The pager index this client's page sits at; load failures only show a dialog when the
     * activity's selected index equals it.
     */
    private final int expectedState;
    private final List<String> samlRedirectUrls = new ArrayList<>(1);
    private boolean samlInProgress;
    /**
     * Set from outside through setClearHistoryOnFinish and consumed by the next onPageFinished.
     */
    private boolean clearHistoryOnFinish;

    LoginWebViewClient(LoginActivity activity,
                               LoginViewHandler.LoginItemHolder binding,
                               WebServer server,
                               int expectedState)
    {
        this.binding = binding;
        this.activity = activity;
        this.server = server;
        this.expectedState = expectedState;
        // A null or empty host list leaves allowedHosts empty, which turns on the start-page host
        // rule in shouldOverrideUrlLoading.
        Collection<? extends String> hosts = server.getAllowedHosts();
        if(hosts != null && hosts.size() > 0)
        {
            allowedHosts.addAll(hosts);
        }
        samlInProgress = false;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
    {
        super.doUpdateVisitedHistory(view, url, isReload);
        // isStartPage also records the URL as startUri when the view has no back history, so a
        // page reached with an empty back stack becomes the new start page.
        boolean isStartPage = isStartPage(url.toLowerCase(Locale.US), view);
        if (isStartPage) {
            // Clearing history here keeps back navigation from leaving the start page; the pager
            // is unlocked only on the start page.
            view.clearHistory();
        }
        activity.setPagerLocked(view, !isStartPage);
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        binding.urlLoadingBar.setVisibility(View.GONE);
        activity.setPagerLocked(view, !isStartPage(url.toLowerCase(Locale.US), view));
        // Clearing history once the custom login page finishes means back presses cannot return to
        // pages loaded before it; the flag is reset so it clears only once.
        if (clearHistoryOnFinish || url.equals(server.getCustomLoginUrl(activity)))
        {
            clearHistoryOnFinish = false;
            view.clearHistory();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        // With forceChange false, this sets startUri only if no page has been recorded yet.
        updateStartUri(url, false);
        binding.urlLoadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
        super.onReceivedError(view, request, error);
        // Only main-frame failures show the alert; failed images, scripts and frames are ignored.
        if(request.isForMainFrame())
        {
            showLoadFailedAlert(view, request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpError (WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
    {
        super.onReceivedHttpError(view, request, errorResponse);
        // HTTP error codes only count for the custom login URL itself, compared as parsed Uris.
        if(request.getUrl().equals(Uri.parse(server.getCustomLoginUrl(activity))))
        {
            showLoadFailedAlert(view, request.getUrl().toString());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // The checks below run on the lower-cased URL, so path and query matches ignore case; the
        // original url is kept for reading query values whose case matters. Returning true means
        // the app handled the URL, false lets the WebView load it.
        String urlLowerCase = url.toLowerCase(Locale.US);
        Uri uri = Uri.parse(urlLowerCase);
        if(uri == null)
            return false;

        String scheme = uri.getScheme();
        if(scheme == null)
        {
            return false;
        }

        String host = uri.getAuthority();
        boolean isHttp = scheme.equals("http") || scheme.equals("https");
        if(host == null)
        {
            // URIs with no authority such as mailto:, tel: and sms: go to the system; any other
            // such URI is left to the WebView.
            if(scheme.equals("mailto") || scheme.equals("tel") || scheme.equals("sms"))
            {
                Intent intent = UrlIntents.createIntent(uri, null);
                AuthState.launchIntent(activity, intent, "UNKNOWN", false, 0, CustomFeature.FeatureType.UNKNOWN);
                return true;
            }
            return false;
        }
        else
        {
            if(scheme.equals("epicmychart"))
            {
                if(host.equals("openlogin"))
                {
                    // The WebView fades out while the native login view fades in, starting halfway
                    // through the fade-out; the tag and the listeners finish the swap once the
                    // animations end.
                    Animation fadeOutAnimation = AnimationUtils.loadAnimation(binding.webView.getContext(), R.anim.wp_pseudo_opening_activity);
                    fadeOutAnimation.setAnimationListener(new FadeOutAnimationListener(this));
                    binding.webView.startAnimation(fadeOutAnimation);

                    Animation fadeInAnimation = AnimationUtils.loadAnimation(binding.webView.getContext(), R.anim.wp_pseudo_opened_activity);
                    fadeInAnimation.setAnimationListener(new FadeInAnimationListener(this));
                    fadeInAnimation.setStartOffset(fadeOutAnimation.getDuration() / 2);

                    binding.webView.setTag(LoginViewHandler.WebViewState.BECOMING_INVISIBLE);
                    binding.loginScrollView.setAnimation(fadeInAnimation);
                    activity.setPagerLocked(view, true);
                    return true;
                }
                else if(host.equals("biologin"))
                {
                    binding.getHandler().initiateFingerprintLogin(binding, server);
                    return true;
                }
                else if(host.equals("googleplay"))
                {
                    List<String> segments = uri.getPathSegments();
                    String packageName = "";
                    String segmentValue = "";
                    int segmentCount = segments.size();
                    if(segmentCount > 0)
                    {
                        packageName = segments.get(segmentCount - 1);
                        if(segmentCount > 1)
                        {
                            segmentValue = segments.get(segmentCount - 2);
                        }
                    }

                    Intent intent = AuthState.getGooglePlayIntent(activity, packageName, "");
                    AuthState.launchIntent(activity, intent, segmentValue, false, -1, CustomFeature.FeatureType.APP);
                    return true;
                }
            }
            else if(urlLowerCase.contains("launchsamlexternal=true"))
            {
                // The external launch gets this organization's id and the branding scheme as query
                // values, and the URL is stored as the SAML logout URL.
                String linkUri = buildLaunchUrl(url);
                WebUtil.openUrl(activity, linkUri);
                SamlWebSessionManager.setLogoutUrl(urlLowerCase);
                return true;
            }
            else if(urlLowerCase.contains("/authentication/saml/login"))
            {
                restoreSamlCookies();
                samlInProgress = true;
                String host2 = uri.getScheme() + "://" + uri.getHost();
                SamlWebSessionManager.addPersistedCookieName(host2);
                return false;
            }
            else if(isLogoutUrl(urlLowerCase))
            {
                // Logout URL: end the SAML session and let the page load.
                samlInProgress = false;
                SamlWebSessionManager.logout(activity, null, false);
                return false;
            }
            else
            {
                String host2 = uri.getScheme() + "://" + uri.getHost();
                // When a host with persisted cookies reaches its goodbye page, its entry is
                // dropped, the user is told, and the custom login page loads instead.
                if(SamlWebSessionManager.isPersistedCookieName(host2) && urlLowerCase.contains("/bye.asp"))
                {
                    SamlWebSessionManager.removePersistedCookieName(host2);
                    activity.showAlertDialog(activity.getString(R.string.wp_generic_logout_popup_message), "", false);
                    view.loadUrl(server.getCustomLoginUrl(activity));
                    return true;
                }
                else if(urlLowerCase.contains("/authentication/saml/showmobileloginpage"))
                {
                    UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
                    sanitizer.setAllowUnregisteredParamaters(true);
                    // Parsing the original url keeps the case of the token and username values.
                    sanitizer.parseUrl(url);

                    boolean loginWithTokenStarted = false;
                    String token = sanitizer.getValue("token");
                    String username = sanitizer.getValue("username");
                    if(!StringUtils.isBlank(username) && !StringUtils.isBlank(token))
                    {
                        activity.attemptLoginWithToken(server, username, token, false);
                        loginWithTokenStarted = true;
                        String domain = urlLowerCase.substring(0, urlLowerCase.indexOf("/authentication/saml/showmobileloginpage"));
                        // initialize gets samlRedirectUrls before completeSamlLogin clears it, so
                        // these two calls must stay in this order.
                        SamlWebSessionManager.initialize(samlRedirectUrls, host2, domain, server);
                        completeSamlLogin(view, "");
                    }

                    // Clear cookies set during the redirects
                    for(String samlRedirectUrl : samlRedirectUrls)
                    {
                        WebUtils.clearCookies(samlRedirectUrl, true);
                    }
                    samlRedirectUrls.clear();
                    // Without both a username and a token the page still loads in the WebView.
                    return loginWithTokenStarted;
                }
                else if(samlInProgress)
                {
                    // Mid-sign-in, an error message in the URL ends the flow; otherwise http(s)
                    // redirects are recorded and allowed.
                    String errorMessage = getSamlErrorMessage(url, urlLowerCase);

                    if(!StringUtils.isBlank(errorMessage))
                    {
                        Uri parsedUrl = Uri.parse(url);
                        // samlLoggedIn is read from the original url because query names are
                        // case-sensitive here.
                        String loginVal = parsedUrl.getQueryParameter("samlLoggedIn");
                        int errorPageIndex = urlLowerCase.indexOf("/authentication/saml/showmobileerrorpage");
                        if(!StringUtils.isBlank(loginVal) && errorPageIndex >= 0)
                        {
                            // The domain is taken from the error page path; when that path is
                            // absent, the session is not initialized here.
                            String domain = urlLowerCase.substring(0, errorPageIndex);
                            SamlWebSessionManager.initialize(samlRedirectUrls, host2, domain, server);
                        }
                        activity.showAlertDialog(errorMessage, "", false);
                        completeSamlLogin(view, loginVal);
                        return true;
                    }
                    else if(isHttp)
                    {
                        samlRedirectUrls.add(uri.getScheme() + "://" + uri.getHost() + uri.getPath());
                        return false;
                    }
                    else // Not an http(s) URL: hand it off to the system.
                    {
                        Intent intent = UrlIntents.createIntent(uri, null);
                        AuthState.launchIntent(activity, intent, "UNKNOWN", false, 0, CustomFeature.FeatureType.UNKNOWN);
                        return true;
                    }
                }
            }

            if(isHttp)
            {
                // When allowedHosts is set, only those hosts count; otherwise only the start
                // page's host does, and before the start page is known (a redirect of the first
                // load) the url counts as that host. A match loads in place; anything else is
                // offered to the external browser.
                boolean urlIsAllowedHost = !allowedHosts.isEmpty() &&  WebUtil.urlMatchesHosts(urlLowerCase, allowedHosts);
                boolean urlIsStartUriHost = allowedHosts.isEmpty() && (startUri == null ||  WebUtil.urlMatchesHost(urlLowerCase, startUri.getHost()));

                if(!urlIsAllowedHost && !urlIsStartUriHost)
                {
                    activity.setPendingUrl(url);
                    activity.showChoiceDialog(R.string.wp_web_gotobrowser, 0, R.string.wp_web_yes, R.string.wp_web_no, url, activity.getResources().getString(R.string.app_name));
                    return true;
                }
                else
                {
                    // Passing no view makes isStartPage compare the URL with startUri instead of
                    // checking the back stack.
                    activity.setPagerLocked(view, !isStartPage(urlLowerCase, null));
                    return false;
                }
            }
            else // Not an http(s) URL: hand it off to the system.
            {
                Intent intent = UrlIntents.createIntent(uri, null);
                AuthState.launchIntent(activity, intent, "UNKNOWN", false, 0, CustomFeature.FeatureType.UNKNOWN);
                return true;
            }
        }
    }

    /**
     * Returns "" unless the URL is a page that carries an error message. A status value is mapped
     * to a SamlErrorType message; with no status, the raw message parameter is returned.
     */
    private String getSamlErrorMessage(String url, String urlLowerCase)
    {
        String errorMessage = "";
        String messageParam = getSamlMessageParam(urlLowerCase);
        if(!StringUtils.isBlank(messageParam))
        {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            sanitizer.setAllowUnregisteredParamaters(true);
            // The message parameter is registered with a space-legal sanitizer so the message
            // keeps its spaces.
            sanitizer.registerParameter(messageParam, UrlQuerySanitizer.getSpaceLegal());
            sanitizer.parseUrl(url);

            String errStatus = sanitizer.getValue("status");
            if(StringUtils.isBlank(errStatus))
            {
                errorMessage = sanitizer.getValue(messageParam);
            }
            else
            {
                SamlErrorType errorType = getSamlErrorType(errStatus);
                errorMessage = errorType.getErrorMessageWithCode(activity);
            }
        }
        return errorMessage;
    }

    /**
     * Matches the status against constant names exactly; any value with no matching constant maps
     * to UNKNOWN_ERROR.
     */
    private static SamlErrorType getSamlErrorType(String error)
    {
        SamlErrorType errorType;
        try
        {
            errorType = SamlErrorType.valueOf(error);
        }
        catch(Exception e)
        {
            errorType = SamlErrorType.UNKNOWN_ERROR;
        }
        return errorType;
    }

    /**
     * Picks the query name that holds the message: "msg" on default.asp pages, "message" on the
     * mobile error page, otherwise null.
     */
    private String getSamlMessageParam(String urlLowerCase)
    {
        if (urlLowerCase.contains("/default.asp"))
        {
            return "msg";
        }
        else if (urlLowerCase.contains("/authentication/saml/showmobileerrorpage?"))
        {
            return "message";
        }

        return null;
    }

    private static boolean isLogoutUrl(String url)
    {
        url = url.toLowerCase();
        return (url.contains("/authentication/saml/logout") || url.contains("/home/logout") || url.contains("/logout.ashx"));
    }

    private void showLoadFailedAlert(WebView webView, String url)
    {
        final LoginViewHandler.LoginItemHolder binding = this.binding;
        // When the pager is not showing this client's page, no dialog appears; the native login
        // view is shown in place of the WebView.
        if(activity.getSelectedIndex() != this.expectedState)
        {
            webView.setVisibility(View.INVISIBLE);
            binding.loginScrollView.setVisibility(View.VISIBLE);
            return;
        }

        final String loadFailedErrorAlertFragmentTag = "loadFailedErrorAlertFragmentTag";
        // An alert already present under this tag means one is showing, so no second one is added.
        androidx.fragment.app.DialogFragment dialogFragment = (androidx.fragment.app.DialogFragment)activity.getSupportFragmentManager().findFragmentByTag(loadFailedErrorAlertFragmentTag);
        if(dialogFragment != null)
        {
            return;
        }

        final AlertUtil.AlertDialogFragment errorDialog = AlertUtil.createAlertDialogFragment(
                this.server,
                "",
                activity.getString(R.string.wp_extensibility_login_page_loadfailed, server.getDisplayName()),
                false);
        errorDialog.setNeutralButton(activity.getString(R.string.wp_extensibility_login_page_loadfailed_retry), new ReloadUrlDialogListener(this, errorDialog, binding));
        final String hideLogin = Uri.parse(url).getQueryParameter("usesSSO");
        // usesSSO=1 in the failed URL hides the go-to-login choice, leaving retry and possibly
        // switch-organization.
        if(!"1".equals(hideLogin))
        {
            errorDialog.setPositiveButton(activity.getString(R.string.wp_extensibility_login_page_loadfailed_gotoLogin), new HideWebViewDialogListener(this, errorDialog, webView, binding));
        }

        if(!MyChartManager.isBrandedApp() ||
                (MyChartManager.isEpicSubmittedApp() && WebServer.getServerType() == WebServer.ServerType.CUSTOM_SERVER_PHONEBOOK))
        {
            errorDialog.setNegativeButton(activity.getString(R.string.wp_switch_organizations_button), new ErrorDialogClickListener(this, errorDialog));
        }

        androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(errorDialog, loadFailedErrorAlertFragmentTag);
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Ends a SAML sign-in: clears cookies from the recorded redirects, resets the SAML state and
     * jumps back to the first history entry. When a user name is given, it reloads the custom
     * login page with samlloggedin set to that name. Finally it unlocks the pager.
     */
    private void completeSamlLogin(WebView theWebView, String loggedInAsUser)
    {
        for(String samlRedirectUrl : samlRedirectUrls)
        {
            WebUtils.clearCookies(samlRedirectUrl, true);
        }
        samlRedirectUrls.clear();
        samlInProgress = false;
        // Going back by the current index lands on entry 0, e.g. index 3 gives
        // goBackOrForward(-3).
        theWebView.goBackOrForward(-theWebView.copyBackForwardList().getCurrentIndex());
        if(!StringUtils.isBlank(loggedInAsUser))
        {
            String url = server.getCustomLoginUrl(activity);
            url = UriFileUtil.appendQueryParam(url, "samlloggedin", loggedInAsUser);
            theWebView.loadUrl(url);
            SamlWebSessionManager.setDefaultUrl(loggedInAsUser);
        }
        activity.setPagerLocked(theWebView, false);
    }

    /**
     * With a view that cannot go back, the URL is the start page and replaces startUri. Otherwise
     * it becomes startUri only if none is set, and the result says whether it equals startUri.
     */
    private boolean isStartPage(String url, WebView view)
    {
        Uri uri = Uri.parse(url);
        if(view != null && !view.canGoBack())
        {
            setStartUri(uri, true);
            return true;
        }
        else
        {
            setStartUri(uri, false);
            return startUri.equals(uri);
        }
    }

    private void updateStartUri(String url, boolean forceChange)
    {
        if(forceChange || startUri == null)
        {
            setStartUri(Uri.parse(url.toLowerCase(Locale.US)), true);
        }
    }

    private void setStartUri(Uri uri, boolean force)
    {
        if(force || startUri == null) {
            startUri = uri;
        }
    }

    /**
     * Wipes every WebView cookie, then sets each cookie string stored under the organization id
     * plus "PERSISTEDCOOKIESKEY" for the server URL.
     */
    private void restoreSamlCookies()
    {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        Set<String> persistedCookies = PreferenceStore.getStringSetValue(server.getOrganizationId() + "PERSISTEDCOOKIESKEY");
        if(persistedCookies != null && persistedCookies.size() > 0)
        {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String url = server.getUrl();
            for(String cookieValue : persistedCookies)
            {
                cookieManager.setCookie(url, cookieValue);
            }
            cookieManager.flush();
        }
    }

    public void setClearHistoryOnFinish(boolean clearHistoryOnFinish)
    {
        this.clearHistoryOnFinish = clearHistoryOnFinish;
    }

    /**
     * Appends orgid and then scheme, each URI-encoded, to the given URL.
     */
    private String buildLaunchUrl(String linkUri)
    {
        String orgId = server.getOrganizationId();
        String encodedOrgId = Uri.encode(orgId);
        orgId = epic.mychart.android.library.utilities.UriFileUtil.appendQueryParam(linkUri, "orgid", encodedOrgId);
        String encodedScheme = Uri.encode(activity.getResources().getString(R.string.Branding_Launch_Scheme));
        linkUri = epic.mychart.android.library.utilities.UriFileUtil.appendQueryParam(orgId, "scheme", encodedScheme);
        return linkUri;
    }
}
