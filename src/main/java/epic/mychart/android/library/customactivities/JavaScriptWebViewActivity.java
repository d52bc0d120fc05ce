/*
 * Hosts a web session in a WebView. It waits for WebSessionManager through timed listeners before
 * loading, intercepts session, login, logout and workflow URLs, and guards page loads with a
 * timeout timer and a delayed loading overlay. Questions to the page are small JavaScript probes:
 * each probe sets a listener on the bridge exposed as "Android", then runs a script that passes
 * its answer to Android.findElement. The flags pageLoaded, backPressHandled, sessionEnded and
 * ownsSession are shared by the back, logout and page-load callbacks. onCreate suspends the shared
 * session before the base class builds views, and onDestroy resumes it, then either clears cookies
 * or re-initialises the session, depending on ownsSession.
 */
package epic.mychart.android.library.customactivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.mychartweb.DirectUrlArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.messages.Message.MessageType;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtils;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.WebUtils;
import epic.mychart.android.library.webapp.Parameter;
import epic.mychart.android.library.webapp.WebAppHelper;
import epic.mychart.android.library.webapp.WebSessionContext;
import epic.mychart.android.library.webapp.WebViewInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Activity that contains the JavaScript WebView
 */
public class JavaScriptWebViewActivity extends TitledWebViewActivity
{
    ////////////////////////////////////////////////////////
    //// Class Properties
    ///////////////////////////////////////////////////////
    
    PendingSessionArgs pendingSession;
    /**
     * Holds the listener registered by initSessionListener. It is replaced on each call.
     */
    private WebSessionManager.IWebSessionEventListener sessionListener;

    private LinearLayout orgInfoView;
    private ImageView orgIconView;
    private TextView orgNameView;

    /**
     * Starts as an empty OrganizationInfo, so setupWebView can call isExternal without a null
     * check. loadOrganizationUrl replaces it only with a non-null value.
     */
    protected OrganizationInfo organizationInfo = new OrganizationInfo();

    protected View loadingContainer;

    protected WebViewInterface jsBridge; // The JavaScript bridge for interacting with the WebView

    /**
     * Set by handleWorkflowUrl to the full URL of a page whose moworkflow parameter is "start".
     */
    protected String startWorkflowUrl;

    /**
     * Returns 1 if any visible previous-step button does not have CSS display none. Otherwise it
     * returns 0, and it also returns 0 if jQuery throws.
     */
    protected final String previousStepVisibleScript = "(function(){try{var n=0;$('.button.previousstep').filter(':visible').each(function(){if($(this).css('display')!=='none'){n=1;return;}});return n;}catch(err){return 0;}})()";
    /**
     * Clicks only the first visible, displayed previous-step button, because returning false stops
     * the jQuery each loop. A script error asks the bridge to close the window.
     */
    protected final String clickPreviousStepScript = "try{$('.button.previousstep').filter(':visible').each(function(){if($(this).css('display')==='none'){return;}$(this).click();return false;});}catch(err){Android.closeWindow();}";
    /**
     * Evaluates to the count of cancel-workflow buttons, so 0 means none are present.
     */
    protected final String cancelWorkflowExistsScript = "document.getElementsByClassName('button cancelworkflow').length";
    protected final String clickCancelWorkflowScript = "try{document.getElementsByClassName('button cancelworkflow')[0].click();}catch(err){Android.closeWindow();}";
    protected final String continueLaterExistsScript = "document.getElementsByClassName('button continuelater').length";
    protected final String clickContinueLaterScript = "try{document.getElementsByClassName('button continuelater')[0].click();}catch(err){Android.closeWindow();}";
    /**
     * Evaluates to the number of elements with class Popup.
     */
    protected final String popupExistsScript = "document.getElementsByClassName('Popup').length";
    /**
     * Clicks every visible lightbox overlay rather than only the first.
     */
    protected final String closeLightboxScript = "try{$(\".lightbox_overlay:visible\").each(function(index){$(this).click();});}catch(err){Android.closeWindow();}";
    /**
     * Navigates to the logout link with skipCommunityLogout=1, or closes the window through the
     * bridge if makeLink throws.
     */
    protected final String logoutScript = "try{makeLink('Home/Logout?skipCommunityLogout=1');}catch(err){Android.closeWindow();}";
    /**
     * Same link as logoutScript, but as a bare expression that yields the link value instead of
     * navigating.
     */
    protected final String logoutExpressionScript = "makeLink('Home/Logout?skipCommunityLogout=1')";

    /**
     * Fires the page's mobile_back jQuery event on window.
     */
    protected final String triggerMobileBackScript = "$afe.jq(window).trigger(\"mobile_back\");";
    /** Indicates whether the mobile_back event has a handler registered */
    protected final String hasMobileBackHandlerScript = "(function(){if($._data(window, \"events\") && $._data(window, \"events\")['mobile_back']) {return \"true\"}})();";
    /**
     * Becomes true on the first valid page load and is reset by onWorkflowComplete. While false,
     * back and the back-like overrides simply finish the activity.
     */
    protected boolean pageLoaded = false;
    /**
     * Set when back or logout is triggered from the activity, and cleared by every page load that
     * passes isValidPage.
     */
    protected boolean backPressedFlag = false;
    /**
     * Set in shouldOverrideUrl when an unhandled URL is a logout URL. Once set, the next page load
     * or unhandled navigation finishes the activity, and page starts no longer arm the timeout.
     */
    protected boolean sessionEnded = false;
    /** Returned by isBackAllowed(). */
    protected boolean allowBack = true;

    /**
     * While true, WebView load errors are only logged and do not trigger error handling.
     */
    protected boolean downloading = false;

    /**
     * Gate for back presses: getAndSet(true) lets only the caller that finds it false proceed. The
     * flag stays true until something sets it back to false, as goBackOrExit does after a WebView
     * history step.
     */
    public final AtomicBoolean backPressHandled = new AtomicBoolean(false);
    /**
     * Restarted on every page start, and cancelled when a page finishes or the activity is
     * destroyed.
     */
    private Timer pageLoadTimer = null; // Timer used to determine if the page timed out while loading
    /**
     * Null means no delayed-show task is pending. It is created on the first progress below 100
     * and cancelled and nulled at 100.
     */
    private Timer progressTimer = null; // Timer started while the page is still loading
    // Indicates whether the web session belongs to this activity
    boolean ownsSession = false;
    /**
     * The SessionStartListener from the latest startSessionWithArgs call. Each call overwrites it.
     */
    private WebSessionManager.IWebSessionEventListener pendingSessionListener;
    /**
     * When true, the next same-host session URI loads pendingSession instead of showing an error
     * and finishing.
     */
    boolean pendingLogin;
    ////////////////////////////////////////////////////////
    //// Methods
    ///////////////////////////////////////////////////////
    
    protected int getSessionType()
    {
        // Used to clean up and re-initialise the session, and compared with the current patient
        // index in isSessionRestorable.
        return Session.getLocalUserIndex();
    }

    protected boolean shouldUseDownloadListener()
    {
        // Returning false skips attaching the download listener and leaves downloads disabled on
        // the bridge.
        return true;
    }

    protected DownloadListener createDownloadListener()
    {
        return new FileDownloadListener(this);
    }

    // Checks for a continue later button when the workflow mode asks for it.
    protected void checkContinueLaterState()
    {
        // Only when the inherited sessionType equals 2 does a page load probe for a continue-later
        // button. Any other value does nothing.
        if (sessionType == 2)
        {
            jsBridge.setElementListener(new WebViewLoadingListener(this));
            // The probe expression is the argument to Android.findElement, so the page returns its
            // button count through the bridge to the listener set just above.
            evaluateScript("javascript:(function(){Android.findElement(" + getContinueLaterCheckScript() + ");})()");
        }

    }

    protected String getContinueLaterCheckScript()
    {
        return continueLaterExistsScript;
    }
    
    /**
     * Refreshes the options menu
     */
    protected void refreshOptionsMenu()
    {
        // Makes Android rebuild the options menu through onCreateOptionsMenu/onPrepareOptionsMenu.
        invalidateOptionsMenu();
    }

    /**
     * Check with the WebView if a popup is currently present
     */
    protected void checkPopupPresent()
    {
        // The lightbox listener receives the Popup count from popupExistsScript.
        jsBridge.setElementListener(new LightboxCloseListener(this));
        evaluateScript("javascript:(function(){Android.findElement(" + popupExistsScript + ");})()");
    }
    
    /**
     * Check with the WebView if a cancel workflow button is present
     */
    public void checkCancelWorkflowPresent()
    {
        // The answer to getCancelWorkflowCheckScript goes to a ScriptCallbackListener. Subclasses
        // can change the probe by overriding the getter.
        jsBridge.setElementListener(new ScriptCallbackListener(this));
        evaluateScript("javascript:(function(){Android.findElement(" + getCancelWorkflowCheckScript() + ");})()");
    }

    protected String getCancelWorkflowCheckScript()
    {
        return cancelWorkflowExistsScript;
    }

    protected String getCancelWorkflowScript()
    {
        return clickCancelWorkflowScript;
    }

    public void checkPreviousStepVisible()
    {
        // The page answers with 1 or 0 from previousStepVisibleScript, and PreviousStepListener
        // receives it.
        jsBridge.setElementListener(new PreviousStepListener(this));
        evaluateScript("javascript:(function(){Android.findElement(" + previousStepVisibleScript + ");})()");
    }

    /**
     * Checks with the WebView if a continue later button is present
     */
    protected void checkContinueLaterPresent()
    {
        jsBridge.setElementListener(new ContinueLaterListener(this));
        // Uses the field directly, unlike checkContinueLaterState, so an override of
        // getContinueLaterCheckScript does not affect this probe.
        evaluateScript("javascript:(function(){Android.findElement("+continueLaterExistsScript+");})()");
    }

    protected void logoutAndFinish()
    {
        // Only delegates to logout, so whether the activity finishes depends on which branch
        // logout takes.
        logout();
    }

    /**
     * Logs the user out of the web session
     */
    public void logout()
    {
        // Set before both branches, so the listener is in place when the script passes the logout
        // link to Android.getUriPath.
        jsBridge.setUriPathListener(new WebAppNavigationListener(this));
        // An owned session finishes at once without running the page's logout. onDestroy then
        // re-initialises that session instead of clearing cookies.
        if (ownsSession)
        {
            finish();
        }
        else
        {
            // Runs logoutScript, then reports the logoutExpressionScript link to the bridge
            // through getUriPath in the same evaluation.
            evaluateScript("javascript:(function(){try{makeLink('Home/Logout?skipCommunityLogout=1');}catch(err){Android.closeWindow();}Android.getUriPath(makeLink('Home/Logout?skipCommunityLogout=1'));})()");
        }
    }

    protected void goBackOrExit()
    {
        // WebView history is used first. Only at the root of history is the page asked whether it
        // shows a previous-step button.
        if (webView.canGoBack())
        {
            webView.goBack();
            backPressHandled.set(false); // refresh the pressed flag since there can be more back events
        }
        else
        {
            checkPreviousStepVisible();
        }
    }

    /**
     * Indicates whether the given URI should be treated as a session URI: a login or default.asp URI
     * on the host of the original start URL, or a URI reporting a login error.
     * @param uri The URI to check.
     * @return Whether the given URI represents a session URI.
     */
    private boolean isSameHostSessionUri(Uri uri)
    {
        // With no start URL, the host check is skipped, but a login-error status is still detected
        // below.
        if (startUrl != null)
        {
            Uri startUri = Uri.parse(startUrl);
            if (startUri != null)
            {
                String startHost = startUri.getHost();
                String uriHost = uri.getHost();
                // Hosts are compared case-insensitively, so hosts that differ only in letter case
                // match.
                if (startHost.equalsIgnoreCase(uriHost))
                {
                    if(isLoginUri(uri))
                    {
                        return true;
                    }

                    if(isDefaultAspUri(uri))
                    {
                        return true;
                    }
                }
            }
        }

        // The login-error check applies whatever the host, even one different from the start URL.
        if (hasLoginError(uri))
        {
            return true;
        }

        return false;
    }

    private boolean isLoginUri(Uri uri)
    {
        // Example: a path ending in "Login" with no query gives true. Adding action=logout or a
        // non-blank token parameter gives false, as does an empty last segment.
        String last = uri.getLastPathSegment();
        if(TextHelper.isNullOrEmpty(last))
        {
            return false;
        }

        String token = uri.getQueryParameter("token");
        String action = uri.getQueryParameter("action");

        return last.equalsIgnoreCase("login") && !"logout".equalsIgnoreCase(action) && StringUtils.isBlank(token);
    }

    private boolean isDefaultAspUri(Uri uri)
    {
        String last = uri.getLastPathSegment();
        if(TextHelper.isNullOrEmpty(last))
        {
            return false;
        }

        String token = uri.getQueryParameter("token");
        String action = uri.getQueryParameter("action");

        // Same rule as isLoginUri, but for a last segment of default.asp.
        return last.equalsIgnoreCase("default.asp") && !"logout".equalsIgnoreCase(action) && StringUtils.isBlank(token);
    }
    /**
     * Requests a login token for the pending session and loads its starting URL
     */
    final void loadPendingSession()
    {
        // Without pending arguments, there is nothing to log in to, so a generic server error is
        // shown and the activity finishes.
        if(pendingSession == null)
        {
            Toast.makeText(this, getResources().getString(R.string.wp_generic_servererror), Toast.LENGTH_SHORT).show();

            finish();
            return;
        }
        // Cleared before the request, so a session URI that arrives during this load shows an
        // error instead of loading the pending session again.
        pendingLogin = false;

        try
        {
            // The null first argument and the pending arguments go to WebAppHelper. The result is
            // delivered to a LoginTokenListener bound to this activity.
            WebAppHelper.createLoginTokenTaskWithOptions(null,
                    pendingSession.getUrl(),
                    pendingSession.getParameters(),
                    pendingSession.isLoginRequired(),
                    pendingSession.getSessionType(),
                    new LoginTokenListener(this),
                    pendingSession.isNewWindow(),
                    pendingSession.getRedirectUrl());
            // Cleared only when creating the task did not throw. On IOException the arguments stay
            // set and an error result is shown.
            pendingSession = null;
        } catch (IOException e)
        {
            ServerResponse response = new ServerResponse();
            response.setError(e);
            showErrorResult(response, true);
        }
    }

    /**
     * True only if login is not required, a web session is active, a user is present, and the
     * current patient index equals getSessionType(). Example: all checks pass with patient index 0
     * but session type 1, so the result is false.
     */
    boolean isSessionRestorable(boolean requiresLogin)
    {
        if (requiresLogin)
        {
            return false;
        }

        boolean sessionActive = WebSessionContext.isSessionActive();
        if (!sessionActive)
        {
            return false;
        }

        boolean userAuthenticated = WebSessionManager.hasCurrentUser();
        if (!userAuthenticated)
        {
            return false;
        }

        int currentPatientIndex = WebSessionContext.getCurrentPatientIndex();
        return currentPatientIndex == getSessionType();
    }

    /**
     * Starts the session with the given start URL once the web session is available.
     * @param url The url to set the WebView to
     * @param params Any request params necessary for the starting url
     * @param requiresLogin Whether the url requires the user to be logged in
     */
    protected void startSession(String url, List<Parameter> params, boolean requiresLogin)
    {
        // Uses the activity's own session type, no new window and an empty redirect.
        startSession(url, params, requiresLogin, getSessionType());
    }

    protected void startSession(String url, List<Parameter> params, boolean requiresLogin, int sessionType)
    {
        startSessionWithArgs(url, params, requiresLogin, sessionType, false, "");
    }

    protected void startSession(String url, List<Parameter> params, boolean requiresLogin, boolean isNewWindow, String redirectUrl)
    {
        startSessionWithArgs(url, params, requiresLogin, getSessionType(), isNewWindow, redirectUrl);
    }

    protected void startSessionWithArgs(String url, List<Parameter> params, boolean requiresLogin, int sessionType, boolean isNewWindow, String redirectUrl)
    {
        // Drops any earlier pending arguments. The new SessionStartListener carries all the start
        // values itself and is registered with the session manager.
        pendingSession = null;

        pendingSessionListener = new SessionStartListener(this, url, params, requiresLogin, sessionType, isNewWindow, redirectUrl);
        WebSessionManager.addTimedListener(pendingSessionListener);
    }

    /**
     * Merges the allowed hosts, records the start URL and optional redirect, then either waits for
     * the session or shows a server error, which also logs out.
     */
    protected void loadOrganizationUrl(String startURL, List<String> extraAllowedHosts, boolean includeCurrentRedirect, String targetRedirect, OrganizationInfo orgInfo)
    {
        if (orgInfo != null)
        {
            organizationInfo = orgInfo;
        }

        // Extra hosts go through addAllowedHost, so they are lower-cased and blank entries are
        // skipped.
        if(extraAllowedHosts != null)
        {
            for(String host : extraAllowedHosts)
            {
                addAllowedHost(host);
            }
        }

        startUrl = startURL;

        // The start URL's host, when given, is always allowed, whatever extra hosts were passed.
        if (startUrl != null)
        {
            addAllowedHost(Uri.parse(startUrl).getHost());
        }

        // When includeCurrentRedirect is false, any earlier targetRedirect is kept.
        if (includeCurrentRedirect)
        {
            this.targetRedirect = targetRedirect;
        }

        // A null or empty start URL leads to showServerError, which shows a toast and logs out.
        if (!TextHelper.isNullOrEmpty(startUrl))
        {
            initSessionListener();
        }
        else
        {
            showServerError();
        }
    }

    protected boolean addAllowedHost(String host)
    {
        // Blank hosts are rejected with false. Duplicates are not checked, so a host can appear in
        // the list more than once.
        if(StringUtils.isBlank(host))
        {
            return false;
        }

        if(allowedHosts == null)
        {
            allowedHosts = new ArrayList<>();
        }

        // Locale.US keeps lower-casing independent of the device language, so, for example, a
        // Turkish locale does not change how "I" is lower-cased.
        allowedHosts.add(host.toLowerCase(Locale.US));
        return true;
    }

    protected void onWorkflowComplete(Uri uri)
    {
        // Only resets pageLoaded, so a back press before the next page load finishes the activity.
        pageLoaded = false;
    }

    protected void onWorkflowCompleteAndClose(Uri uri)
    {
        logout();
    }

    /**
     * Clear the cookies for the WebView
     */
    private void clearWebSession()
    {
        // Clears cookies for baseUrl, which onPageLoaded derives from the first page when baseUrl
        // is empty.
        WebUtils.clearCookies(baseUrl, true);
    }

    /**
     * Rejects err.asp, default.asp with neither mode nor action, and inside.asp whose first
     * comma-separated mode is "error". Example: mode=error,5 gives false, mode=view,error gives
     * true, and an empty last segment gives true.
     */
    protected boolean isValidPage(String url)
    {
        Uri uri = Uri.parse(url);
        String last = uri.getLastPathSegment();
        if (TextHelper.isNullOrEmpty(last))
        {
            return true;
        }

        String modeParam = uri.getQueryParameter("mode");
        String actionParam = uri.getQueryParameter("action");
        if (last.equalsIgnoreCase("err.asp"))
        {
            return false;
        }
        else if (last.equalsIgnoreCase("default.asp") && modeParam == null && actionParam == null)
        {
            return false;
        }
        else if (last.equalsIgnoreCase("inside.asp") && modeParam != null)
        {
            String[] modeParams = modeParam.split(",");
            if (modeParams.length > 0 && modeParams[0].equalsIgnoreCase("error"))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads the URL in the WebView on the UI thread
     * @param url The url to load
     */
    public void evaluateScript(final String url)
    {
        // Safe to call from any thread because loading is posted to the UI thread. "javascript:"
        // URLs run in the current page.
        runOnUiThread(new LoadUrlRunnable(this, url));
    }

    @Override
    protected void setupFooter()
    {
        // Before the first page load this finishes the activity. Afterwards, only the first call
        // since backPressHandled was last reset marks back as pressed and probes for a
        // continue-later button.
        if (!pageLoaded)
        {
            finish();
        }
        else if (!backPressHandled.getAndSet(true))
        {
            backPressedFlag = true;
            checkContinueLaterPresent();
        }
    }

    /**
     * Logs the user out of the current session, or finishes if no page has loaded
     */
    @Override
    protected void refreshPatientHeader()
    {
        // Unlike the back path, this is not gated by backPressHandled, so repeated calls each run
        // logout.
        if (!pageLoaded)
        {
            finish();
        }
        else
        {
            backPressedFlag = true;
            logout();
        }
    }

    /**
     * Sets up the organization header and the JavaScript interface of the WebView
     */
    @SuppressLint("AddJavascriptInterface")
    protected void setupWebView()
    {
        super.initViews();

        orgInfoView = (LinearLayout)findViewById(R.id.webview_orgInfoView);
        orgIconView = (ImageView)findViewById(R.id.webview_orgIconView);
        orgNameView = (TextView)findViewById(R.id.webview_orgNameView);

        // The organisation header is shown only for an external organisation. Otherwise it keeps
        // the visibility the layout gives it.
        if (organizationInfo.isExternal())
        {
            orgInfoView.setVisibility(View.VISIBLE);
            CommunityUtils.loadOrgPortrait(this, organizationInfo, orgIconView);
            orgNameView.setText(organizationInfo.getOrganizationName());
        }

        // When no hosts were added, only the start URL's host is allowed, as given, without
        // lower-casing. The first call (from initViews) comes before the session gave a start URL.
        if (allowedHosts == null && startUrl != null)
        {
            Uri uri = Uri.parse(startUrl);
            if (uri != null)
            {
                String host = uri.getHost();
                if (!TextHelper.isNullOrEmpty(host))
                {
                    // Unlike addAllowedHost, this path does not lower-case the host.
                    allowedHosts = new ArrayList<>();
                    allowedHosts.add(host);
                }
            }
        }

        // Set up the interface for communication between the WebView and the Activity
        jsBridge = new WebViewInterface(this);

        // Attach the bridge and listen to file download response
        if (shouldUseDownloadListener())
        {
            // The download listener is attached before the bridge is exposed, and the bridge is
            // told downloads are enabled.
            webView.setDownloadListener(createDownloadListener());
            jsBridge.setDownloadEnabled(true);
        }
        // Every probe script calls this bridge by the name "Android".
        webView.addJavascriptInterface(jsBridge, "Android");
    }

    @Override
    protected void initViews()
    {
        // Does not build the WebView here. It only finds the loading container and registers the
        // session listener.
        loadingContainer = findViewById(R.id.Loading_Container);
        initSessionListener();
    }

    protected final void initSessionListener()
    {
        // Each call creates a new listener and overwrites the field. Both initViews and
        // loadOrganizationUrl call this, so each registers one.
        sessionListener = new WebSessionReadyListener(this);
        WebSessionManager.addTimedListener(sessionListener);
    }

    @Override
    protected boolean isBackAllowed()
    {
        return allowBack;
    }

    /**
     * Shows a server error message and logs the user out.
     */
    @Override
    protected void showServerError()
    {
        // Shows the toast and then logs out. onPageLoaded calls the base version directly for a
        // blank URL, which skips this logout.
        Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        logout();
    }

    private boolean hasLoginError(Uri uri)
    {
        // Example: status= together with status=errorduringlogin gives true, because blank values
        // are skipped and the comparison ignores case.
        List<String> params = uri.getQueryParameters("status");
        if(params == null)
        {
            return false;
        }

        for(String status : params)
        {
            if(StringUtils.isBlank(status))
            {
                continue;
            }

            if("ErrorDuringLogin".equalsIgnoreCase(status))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     *
     * Determines whether the given url should be loaded in the WebView or handled here.
     *
     * Unhandled URLs are checked for logout and workflow parameters.
     */
    @Override
    protected boolean shouldOverrideUrl(WebView webView, String newUrl)
    {
        // Session URLs are checked first, then the base class rules. Only a URL that neither
        // handles reaches the logout and workflow checks.
        boolean handled = handleSessionUrl(newUrl);

        if(!handled)
        {
            handled = super.shouldOverrideUrl(webView, newUrl);
        }

        if(!handled)
        {
            if(sessionEnded)
            {
                finish();
            }
            else
            {
                // Recomputed for each unhandled URL while the session has not ended, so a later
                // non-logout URL resets it to false before any page load sees it.
                sessionEnded = isLogoutUrl(newUrl);
                handleWorkflowUrl(newUrl);
            }
        }

        return handled;
    }

    protected boolean handleSessionUrl(String url)
    {
        Uri uri = Uri.parse(url);
        if (uri != null)
        {
            String scheme = uri.getScheme();

            // Only http and https URLs can be session URIs. Other schemes fall through.
            if(scheme != null && (scheme.equals("http") || scheme.equals("https")))
            {
                if (isSameHostSessionUri(uri))
                {
                    // With a login pending, the session URI triggers the pending load. Otherwise
                    // it is treated as a failure.
                    if(pendingLogin)
                    {
                        pendingLogin = false;

                        loadPendingSession();
                    }
                    else
                    {
                        Toast.makeText(this, getResources().getString(R.string.wp_generic_servererror), Toast.LENGTH_SHORT).show();

                        finish();
                    }
                    // Both branches report the URL as handled, so the WebView does not load the
                    // session page.
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Determines if the url is a logout url
     * @param url The URL string to check.
     * @return Indicates whether the URL is a logout URL.
     */
    protected boolean isLogoutUrl(String url)
    {
        Uri uri = Uri.parse(url);
        String last = uri.getLastPathSegment();

        // A URL with no last path segment is never a logout URL, even if it contains
        // action=logout.
        if (TextHelper.isNullOrEmpty(last))
        {
            return false;
        }

        if (last.equalsIgnoreCase("bye.asp"))
        {
            return true;
        }

        // Matches the substring anywhere in the lower-cased URL, including inside another
        // parameter's value.
        return TextHelper.toLowercase(url).contains("action=logout");
    }

    /**
     * Shows the introduction to the activity's feature. Does nothing unless a subclass has one.
     */
    protected void showIntroduction()
    {
    }

    /**
     * Handles the moworkflow query parameter of the given url
     * @param url The url that we're loading
     */
    protected void handleWorkflowUrl(String url)
    {
        Uri uri = Uri.parse(url);
        // Only "complete", "completeandclose" and "start" are acted on, compared
        // case-insensitively. Other values are ignored.
        if(uri.getQueryParameterNames().contains("moworkflow"))
        {
            String moworkflow = uri.getQueryParameter("moworkflow");
            if(moworkflow.equalsIgnoreCase("complete"))
            {
                onWorkflowComplete(uri);
            }
            else if (moworkflow.equalsIgnoreCase("completeandclose"))
            {
                onWorkflowCompleteAndClose(uri);
            }
            else if (moworkflow.equalsIgnoreCase("start"))
            {
                startWorkflowUrl = uri.toString();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Before the first page has loaded, back simply closes the activity.
        if (!pageLoaded)
        {
            finish();
        }
        else
        {
            // Only the first back event is handled until the pressed indicator is reset.
            if (!backPressHandled.getAndSet(true))
            {
                backPressedFlag = true;
                // Posts the back handling to the UI thread instead of running it inline.
                postBackPressed();
            }
        }
    }

    private void postBackPressed()
    {
        // The runnable runs later on the UI thread, after onBackPressed has returned.
        runOnUiThread(new PostBackPressedRunnable(this));
    }

    /**
     * Lets the page handle back when it has a mobile_back handler, otherwise goes back or exits.
     * Must run on the UI thread.
     */
    static void checkMobileBack(JavaScriptWebViewActivity activity)
    {
        new MobileBackCheckRunnable(activity).run();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The shared session is suspended before this activity's session is cleaned up and before
        // the base class builds the views.
        WebSessionManager.suspendSession();
        WebSessionContext.cleanupSession(this, getSessionType());

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // Only the page-load timer is cancelled here.
        super.onDestroy();
        if(pageLoadTimer != null)
        {
            pageLoadTimer.cancel();
        }
        // Pairs with suspendSession in onCreate.
        WebSessionManager.resumeSession();

        // A borrowed session has its cookies cleared. An owned session is re-initialised for the
        // same session type.
        if(!ownsSession)
        {
            clearWebSession();
        }
        else
        {
            WebSessionContext.initSession(getApplicationContext(), getSessionType());
        }
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.wp_web_view_with_loader;
    }

    /**
     * Called when a page has finished loading.
     */
    @Override
    protected void onPageLoaded(WebView webView, String url)
    {
        if(pageLoadTimer != null) // The page load finished. Clean up the timer.
        {
            // A finished load stops the pending timeout task.
            pageLoadTimer.cancel();
        }

        if(StringUtils.isBlank(url))
        {
            // Uses the base class error handling, so a blank URL does not log out.
            super.showServerError();
        }
        else if (sessionEnded) // If the session has ended, we need to close this activity
        {
            // Hides the page that loaded after logout before the activity finishes.
            this.webView.setVisibility(View.GONE);
            finish();
        }
        else
        {
            if (!pageLoaded)
            {
                pageLoaded = true;
            }

            hasLoadedPage = true;

            // An invalid page returns before backPressedFlag is reset and before the
            // continue-later probe.
            if (!isValidPage(url))
            {
                showServerError();
                return;
            }

            backPressedFlag = false;
            checkContinueLaterState();

            if (TextHelper.isNullOrEmpty(baseUrl))
            {
                Uri uri = Uri.parse(url);
                baseUrl = uri.getScheme() + "://" + uri.getHost();
            }
        }
    }

    @Override
    protected void onPageStarted(WebView webView, String url, Bitmap favicon)
    {
        // After the session has ended, page starts arm no timeout.
        if(sessionEnded)
        {
            return;
        }

        if (pageLoadTimer != null)
        {
            pageLoadTimer.cancel();
        }
        pageLoadTimer = new Timer();
        // If no page finish or new page start cancels it within 20,000 ms, JavaScriptTimerTask
        // runs on the Timer's own background thread, not the UI thread.
        pageLoadTimer.schedule(new JavaScriptTimerTask(this), 20000);
    }

    @Override
    protected void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
    {
        if(downloading)
        {
            // Errors received while downloading are only logged.
            Log.d("JavaScriptWebView", "ReceivedError called while downloading:" + description);
            return;
        }

        // A failed host lookup goes to HTTP error handling instead of the generic server error.
        if(errorCode == WebViewClient.ERROR_HOST_LOOKUP)
        {
            // A failed host lookup goes to HTTP error handling. Every other error code gives the
            // generic server error with logout.
            handleHttpError(true, new ServerResponse(), false);
        }
        else
        {
            showServerError();
        }
    }

    @Override
    protected void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse)
    {
        // Any HTTP error response, for any resource, leads to a server error and logout.
        showServerError();
    }

    @Override
    protected void onProgressChanged(WebView webView, int newProgress)
    {
        // At 100 the pending delayed-show task is cancelled, the loading overlay is hidden, full
        // opacity is restored, and clicks are re-enabled.
        if (newProgress == 100)
        {
            if(progressTimer != null)
            {
                progressTimer.cancel();
                progressTimer = null;
            }

            if (loadingContainer.getVisibility() == View.VISIBLE)
            {
                loadingContainer.setVisibility(View.GONE);
                setWebViewFaded(true);
            }

            webView.setClickable(true);
        }
        else if(progressTimer == null)
        {
            // Only the first progress value below 100 schedules the task. Example: progress 10,
            // 40, 70 creates one timer, and 100 cancels it.
            webView.setClickable(false);
            progressTimer = new Timer();
            progressTimer.schedule(new DelayedShowTask(this), 1000);
        }
    }

    @SuppressLint("NewApi")
    protected void setWebViewFaded(boolean showFull)
    {
        if (webView.getVisibility() != View.VISIBLE)
        {
            webView.setVisibility(View.VISIBLE);
        }

        // 1.0 is fully opaque and 0.5 is the faded look used while loading.
        webView.setAlpha(showFull ? 1.0f : 0.5f);
    }

    @Override
    protected boolean shouldOverrideUri(Uri uri)
    {
        if (uri.getQueryParameterNames().contains("mode") && uri.getQueryParameter("mode") != null)
        {
            // Lower-cases with the default locale. Only "custsvc" is handled here, and every other
            // mode goes to the base class.
            String mode = uri.getQueryParameter("mode").toLowerCase();
            switch (mode)
            {
                case "custsvc":
                    return openComposeMessage(uri);
                default:
                    break;
            }
        }

        return super.shouldOverrideUri(uri);
    }

    private boolean openComposeMessage(Uri uri)
    {
        Intent messageIntent = null;
        String msgTemplateIds = uri.getQueryParameter("messageinfo");
        if (!StringUtils.isBlank(msgTemplateIds))
        {
            String decodedMsgTemplateIds = "";
            try
            {
                // URLDecoder turns '+' into a space, so spaces are turned back into '+'. Example:
                // "a+b" decodes to "a b" and becomes "a+b" again. If decoding throws, an empty
                // string is passed on.
                decodedMsgTemplateIds = URLDecoder.decode(msgTemplateIds, "UTF-8").replace(' ', '+');
            }
            catch (UnsupportedEncodingException ignored)
            {

            }

            messageIntent = ComposeActivity.makeIntent(this, decodedMsgTemplateIds);
        }

        if (messageIntent == null)
        {
            // Falls back to a customer-service message when messageinfo is blank or no intent was
            // built. The method always reports the URL as handled.
            messageIntent = ComposeActivity.makeIntent(this, MessageType.kMessageTypeCustomerService);
        }
        startActivity(messageIntent);
        return true;
    }

    protected boolean openProviderBio(String urlString)
    {
        Uri uri = Uri.parse(urlString);
        if(uri != null)
        {
            String scheme = uri.getScheme();
            if (scheme != null && (scheme.equals("http") || scheme.equals("https")))
            {
                // Only the exact lower-case value "true" counts.
                if ("true".equals(uri.getQueryParameter("providerbio")))
                {
                    // Remove the provider bio flag from the query parameters
                    uri = WebUtils.removeQueryParameter(uri, "providerbio", "true");
                    String url = uri.toString();
                    // Only a URL outside the allowed hosts opens in a separate component activity,
                    // which gets the allowed hosts and the start URL's base. Allowed URLs return
                    // false so the caller can continue.
                    if(!isUrlAllowed(url))
                    {
                        MyChartWebViewFragment fragment = MyChartWebViewFragment.newDirectUrlFragment(new DirectUrlArgs(url, allowedHosts, WebUtil.getBaseUrl(startUrl)));
                        startActivity(ComponentActivity.createIntent(getBaseContext(), fragment));
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void finishWithResult(boolean result)
    {
        // Sets the result only and does not call finish().
        setActivityResult(result, null);
    }

    /**
     * Stores the result for this activity
     * @param result Whether the result is OK
     * @param data The data to return for this activity
     */
    protected void setActivityResult(boolean result, Intent data)
    {
        // The inherited activityResult is updated along with the platform result.
        activityResult = result;
        int resultStatus = activityResult ? Activity.RESULT_OK : Activity.RESULT_CANCELED;

        if(data == null)
        {
            setResult(resultStatus);
        }
        else
        {
            setResult(resultStatus, data);
        }
    }

    /**
     * Holds every argument loadPendingSession needs. All fields are private, set in the
     * constructor and only read afterwards.
     */
    class PendingSessionArgs
    {
        private String url;
        private List<Parameter> parameters;
        private boolean loginRequired;
        private int sessionType;
        private boolean newWindow;
        private String redirectUrl;

        public PendingSessionArgs(String url, List<Parameter> parameters, boolean loginRequired, int sessionType, boolean newWindow, String redirectUrl)
        {
            this.url = url;
            this.parameters = parameters;
            this.loginRequired = loginRequired;
            this.sessionType = sessionType;
            this.newWindow = newWindow;
            this.redirectUrl = redirectUrl;
        }

        public boolean isLoginRequired()
        {
            return loginRequired;
        }

        public String getUrl()
        {
            return url;
        }

        public String getRedirectUrl()
        {
            return redirectUrl;
        }

        public List<Parameter> getParameters()
        {
            return parameters;
        }

        public int getSessionType()
        {
            return sessionType;
        }

        public boolean isNewWindow()
        {
            return newWindow;
        }
    }
}
