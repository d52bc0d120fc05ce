package com.brivitra.patientengagement.core.mychartweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WebSessionManager creates one WebView that lives outside of any activity. It uses various WebViewClient callbacks
 * to manage the user's web session. It can process WebSessionEvents, which are queued; back-to-back context
 * switches are combined.
 *
 * @exclude
 */
public class WebSessionManager {

    /**
     * Held weakly so the keep-alive timer does not keep a context alive; activities are converted
     * to the application context before storing.
     */
    private WeakReference<Context> contextRef;
    private static WebSessionManager instance;

    /**
     * Delay of 30000 ms between a successful session update and the next keep alive.
     */
    private static long timeoutMillis = 30 * 1000;

    private UserContext userContext = null;
    private PatientContext patientContext = null;

    private WebSessionEvent currentEvent = null;
    /**
     * Events wait here while currentEvent is being processed; only one event runs at a time.
     */
    private LinkedList<WebSessionEvent> pendingEvents = new LinkedList<>();
    /**
     * Weak references, so a listener whose owner is gone is skipped instead of notified.
     */
    private List<WeakReference<IWebSessionEventListener>> listeners = new ArrayList<>();
    private boolean listenerTimerActive = false;
    private boolean suspended = false;

    private String redirectUrl;
    private WebView webView;

    private static boolean cacheDisabled;

    /**
     * Once true, loadWebView only accepts LOGOUT mode; every other mode reports failure.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private Handler handler;

    private WebSessionManager() {
        // The handler binds to the looper of the thread that first calls getInstance, so timers
        // post there.
        handler = new Handler();
    }

    public static void initialize() {
        WebSessionManager manager = getInstance();
        manager.markInitialized();
    }

    public static void suspendSession()
    {
        WebSessionManager manager = getInstance();
        manager.suspend();
    }

    private synchronized void markInitialized() {
        if (!initialized.get()) {
            initialized.set(true);
        }
    }

    private synchronized void resume() {
        suspended = false;
    }

    /**
     * Lazy creation without locking; resetSession sets the instance to null so the next call
     * builds a fresh manager.
     */
    private static WebSessionManager getInstance()
    {
        if (instance == null) {
            instance = new WebSessionManager();
        }
        return instance;
    }

    /**
     * Notify each listener that is still alive and remove all of them.
     */
    private void notifyListenersCancelled() {
        // Walks backwards so removing by index does not shift entries still to be visited.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            IWebSessionEventListener listener = listeners.get(i).get();
            listeners.remove(i);
            if (listener != null) {
                // Listeners are always told true here, even when the queue was cleared by the
                // timeout.
                listener.onComplete(true);
            }
        }
    }

    private Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            Context contextRef = WebSessionManager.this.contextRef.get();
            // Proxy users and a missing user get no keep alive, and the timer is not rescheduled
            // in those cases.
            IPEUser user = userContext != null ? userContext.getUser() : null;
            if (user == null) {
                return;
            }
            if (contextRef != null && hasCurrentUser() && !user.isProxy()) {
                enqueueEvent(contextRef, WebSessionEvent.keepAlive(userContext, patientContext));
            }
        }
    };

    // Clears the session if timed listeners wait for more than 2 seconds
    private Runnable listenerTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires only when a timed listener has waited 2000 ms without the queue draining; the
            // whole session state is then dropped.
            clearSession();
        }
    };

    private synchronized void clearSession()
    {
        if (webView != null) {
            webView.stopLoading();
            // The WebView is destroyed before the context is cleared so no page callback completes
            // against the cleared state.
            webView.destroy();
            webView = null;
        }
        setContext(null, null);
        handler.removeCallbacks(keepAliveRunnable);
        currentEvent = null;
        pendingEvents.clear();
        // Listeners are released last so they observe an empty queue and a cleared context.
        notifyListenersCancelled();
        listenerTimerActive = false;
        handler.removeCallbacks(listenerTimeoutRunnable);
    }

    private synchronized void suspend() {
        suspended = true;
        // Suspending stops the keep-alive timer; resume does not restart it, that happens on the
        // next session update.
        handler.removeCallbacks(keepAliveRunnable);
    }

    public static void resumeSession()
    {
        WebSessionManager manager = getInstance();
        manager.resume();
    }

    public static void resetSession(final Context context, final UserContext userContext, final PatientContext patientContext)
    {
        // The old instance is dropped at once, but the new one is only created and given an INIT
        // event after cookies are removed.
        if (instance != null) {
            instance.clearSession();
        }
        instance = null;
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                WebSessionManager manager = getInstance();
                manager.enqueueEvent(context, WebSessionEvent.initSession(userContext, patientContext));
            }
        });
    }

    public static UserContext getCurrentUser()
    {
        return getInstance().userContext;
    }

    public static boolean isSuspended()
    {
        return getInstance().suspended;
    }

    public static boolean hasCurrentUser()
    {
        return getInstance().userContext != null;
    }

    /**
     * True when a session is tracked for the same user as the given context.
     */
    public static boolean hasSession(UserContext userContext)
    {
        return hasCurrentUser() && userContext != null && userContext.isSameUser(getCurrentUser());
    }

    /**
     * Cleanup the session if the given context differs from the current one
     *
     * @param contextRef context used to process the event
     * @param userContext user context to compare
     * @param patientContext patient context to compare
     */
    public static void cleanupSession(Context contextRef, UserContext userContext, PatientContext patientContext)
    {
        WebSessionManager manager = getInstance();
        manager.cleanupIfContextChanged(contextRef, userContext, patientContext);

    }

    /**
     * Sets the current context, requests a logout URL if none is known yet and schedules a keep alive
     * @param contextRef context used to process events
     * @param userContext user context
     * @param patientContext patient context
     */
    private synchronized void updateSession(Context contextRef, UserContext userContext, PatientContext patientContext) {
        setContext(userContext, patientContext);

        if (redirectUrl == null) {
            enqueueEvent(contextRef, WebSessionEvent.setUpLogout(userContext, patientContext));
        }

        scheduleKeepAlive(contextRef);
    }

    private synchronized void cleanupIfContextChanged(Context contextRef, UserContext userContext, PatientContext patientContext) {
        if (hasCurrentUser() && isDifferentContext(userContext, patientContext)) {
            // The cleanup uses the currently tracked contexts, so the old user is logged out, not
            // the one passed in.
            enqueueEvent(contextRef, WebSessionEvent.cleanupSession(this.userContext, this.patientContext));
        }
    }

    public static void addListener(IWebSessionEventListener listener)
    {
        WebSessionManager manager = getInstance();
        manager.registerListener(listener, false);
    }

    private void processNextEvent(final Context context)
    {
        // Every event completion, success or failure, advances to the next queued event.
        final IWebSessionEventListener listener = new IWebSessionEventListener() {
            @Override
            public void onComplete(boolean success) {
                advanceQueue(context);
            }
        };

        // Precondition: currentEvent is set; callers assign it before calling.
        UserContext userContext = currentEvent.getUserContext();
        PatientContext patientContext = currentEvent.getPatientContext();

        switch (currentEvent.getType()) {
            case INIT_SESSION:
                initSession(context, userContext, patientContext, listener);
                break;
            case SWITCH_CONTEXT:
                switchSession(context, userContext, patientContext, listener);
                break;
            case CLEANUP_SESSION:
                logout(context, userContext, patientContext, listener, false);
                break;
            case KEEP_ALIVE:
                keepAlive(context, userContext, patientContext, listener);
                break;
            case SET_UP_LOGOUT:
                fetchLogoutUrl(userContext, patientContext, listener);
                break;
            default:
                break;
        }
    }

    public static void switchContext(Context context, UserContext userContext, PatientContext patientContext)
    {
        WebSessionManager manager = getInstance();

        manager.enqueueEvent(context, WebSessionEvent.switchContext(userContext, patientContext));
    }

    public static PatientContext getPatientContext()
    {
        return getInstance().patientContext;
    }

    private synchronized void advanceQueue(Context context)
    {
        currentEvent = null;
        handler.removeCallbacks(listenerTimeoutRunnable);
        listenerTimerActive = false;
        // Queue drained: waiting listeners are released with true.
        if (pendingEvents.size() > 0) {
            currentEvent = pendingEvents.removeFirst();
            processNextEvent(context);
        } else {
            notifyListenersCancelled();
        }
    }

    private void scheduleKeepAlive(Context contextRef)
    {
        handler.removeCallbacks(keepAliveRunnable);
        if (contextRef != null) {
            // Stored weakly past the activity lifetime, so an activity is swapped for its
            // application context.
            if (contextRef instanceof Activity) {
                contextRef = contextRef.getApplicationContext();
            }
            this.contextRef = new WeakReference<>(contextRef);
            // A new post replaces any earlier one, since the callback was removed above.
            handler.postDelayed(keepAliveRunnable, timeoutMillis);
        }
    }

    /**
     * Static method to end a web session.
     */
    public static void endSession(Context context)
    {
        if (hasCurrentUser()) {
            getInstance().enqueueEvent(context, WebSessionEvent.cleanupSession(getInstance().userContext, getInstance().patientContext));
        }
    }


    /**
     * Checks the supplied contexts against what is currently being tracked.
     * @param userContext User context to check against.
     * @param patientContext Patient context to check against.
     * @param forceContextReset If true, the method returns false
     * @return True if direct URLs are supported, a user is tracked and the passed-in context matches
     * the current context, otherwise false.
     */
    static boolean canUseDirectUrl(UserContext userContext, PatientContext patientContext, boolean forceContextReset) {

        // Forcing a reset or lacking direct URL support yields false.
        if (forceContextReset) {
            return false;
        }

        if (!supportsDirectUrl(userContext)) {
            return false;
        }

        if (!hasCurrentUser()) {
            return false;
        }
        return !getInstance().isDifferentContext(userContext, patientContext);
    }

    private void initSession(final Context context, final UserContext userContext, final PatientContext patientContext, final IWebSessionEventListener listener) {
        // Cached URLs belong to the old session, so they are dropped before logging in again.
        redirectUrl = null;
        WebSessionModeEnum.clearCachedDirectUrls();

        loadSessionPage(context, userContext, patientContext, WebSessionModeEnum.INIT_MODE, false, new IWebSessionEventListener()
        {
            @Override
            public void onComplete(boolean success) {

                // Any pending keep alive is cancelled; it is rescheduled only after a successful
                // init.
                handler.removeCallbacks(keepAliveRunnable);
                if (success) {
                    setContext(userContext, patientContext);
                    // Set up redirect link only if initialization was successful
                    enqueueEvent(context, WebSessionEvent.setUpLogout(WebSessionManager.this.userContext, WebSessionManager.this.patientContext));
                    // Schedule keep alive only if initialization was successful
                    scheduleKeepAlive(context);
                } else {
                    // Clear context if initialization was unsuccessful
                    setContext(null, null);
                }
                if (listener != null) {
                    listener.onComplete(success);
                }
            }
        });
    }

    private void setContext(UserContext userContext, PatientContext patientContext) {
        // A change of user or patient wipes the logout URL and cached direct URLs before the new
        // contexts are stored.
        if (userContext == null || isDifferentContext(userContext, patientContext)) {
            this.userContext = null;
            this.patientContext = null;
            this.redirectUrl = null;
            WebSessionModeEnum.clearCachedDirectUrls();
        }
        this.userContext = userContext;
        this.patientContext = patientContext;
    }

    public static void addTimedListener(IWebSessionEventListener listener) {
        WebSessionManager manager = getInstance();
        manager.registerListener(listener, true);
    }

    public static void initSessionContext(Context contextRef, UserContext userContext, PatientContext patientContext) {
        WebSessionManager manager = getInstance();
        manager.updateSession(contextRef, userContext, patientContext);
    }

    public static boolean supportsDirectUrl(OrganizationContext organizationContext)
    {
        if (organizationContext == null) {
            return false;
        }
        IPEOrganization currentOrg = organizationContext.getOrganization();
        if (currentOrg != null) {
            return currentOrg.supportsFeature(SupportedFeature.MO_DIRECT_URL);
        } else {
            return false;
        }
    }

    private synchronized void enqueueEvent(Context context, WebSessionEvent event)
    {
        // Events for organizations without the direct URL feature are dropped without notifying
        // anyone.
        if (!supportsDirectUrl(event.getUserContext())) {
            return; // No web browser allowed
        }
        // An idle manager starts the event at once on the calling thread; otherwise it waits in
        // the queue.
        if (this.currentEvent == null) {
            currentEvent = event;
            processNextEvent(context);
        } else {
            // Get rid of switch contexts that are back to back and be a little memory safe at the same time
            if (pendingEvents.size() > 0 &&
                    pendingEvents.getLast().getType() == WebSessionEvent.SessionEventType.SWITCH_CONTEXT &&
                    event.getType() == WebSessionEvent.SessionEventType.SWITCH_CONTEXT)
            {
                // Only the newest of consecutive switches matters, so the earlier pending one is
                // replaced; e.g. queue [KEEP_ALIVE, SWITCH A] plus SWITCH B becomes [KEEP_ALIVE,
                // SWITCH B].
                pendingEvents.removeLast();
            }
            pendingEvents.addLast(event);
        }
    }

    private void switchSession(final Context context, final UserContext userContext, final PatientContext patientContext, final IWebSessionEventListener listener) {

        // If the new context for this session is different, that means we need to change the user context for this
        // session.
        if (isDifferentContext(userContext, patientContext)) {

            // If we have a valid context, we will clear that context and re-initialize the session
            if (this.userContext != null) {
                // Logging out first skips the community logout, then the new context is
                // initialized whether or not logout succeeded.
                logout(context, this.userContext, this.patientContext, new IWebSessionEventListener()
                {
                    @Override
                    public void onComplete(boolean success) {
                        initSession(context, userContext, patientContext, new IWebSessionEventListener()
                        {
                            @Override
                            public void onComplete(boolean success) {
                                if (listener != null) {
                                    listener.onComplete(success);
                                }
                            }
                        });
                    }
                }, true);
            } else {
                // If we don't have a valid session but we still want to switch contexts, then we just need
                // to re-initialize the session with our proposed context
                initSession(context, userContext, patientContext, new IWebSessionEventListener()
                {
                    @Override
                    public void onComplete(boolean success) {
                        if (listener != null) {
                            listener.onComplete(success);
                        }
                    }
                });
            }
        } else {
            // We are switching to the context that is already there.
            // Don't change anything, just set listener to true
            if (listener != null) {
                listener.onComplete(true);
            }
        }
    }

    private synchronized void registerListener(IWebSessionEventListener listener, boolean useTimer) {
        // With nothing queued the listener is notified synchronously and never stored.
        if (currentEvent == null && pendingEvents.size() == 0) {
            // If there's no current event, and nothing pending, then don't bother adding it to the listener
            // pile and just notify the listener right away.
            listener.onComplete(true);
        } else {
            // Add listener, move on
            listeners.add(new WeakReference<>(listener));
            // Only the first timed listener starts the 2000 ms timer; later ones share it.
            if (!listenerTimerActive && useTimer) {
                // If we haven't started adding timed listeners and we are in the middle of a session event,
                // we should start a timed listener.
                listenerTimerActive = true;
                handler.postDelayed(listenerTimeoutRunnable, 2 * 1000); // 2 second timer
            }
        }
    }

    /**
     * Executes a logout session
     * @param context Application context
     * @param userContext User context to logout
     * @param patientContext Patient context to logout
     * @param listener Listener to fire once logout is complete
     * @param disableCommunityLogout True if you do not want to log the user out of the community, otherwise false if you do.
     */
    private void logout(final Context context, final UserContext userContext,
                        PatientContext patientContext, final IWebSessionEventListener listener,
                        boolean disableCommunityLogout) {

        handler.removeCallbacks(keepAliveRunnable);

        ArrayList<Parameter> parameters = new ArrayList<>();
        if (disableCommunityLogout) {
            // The logout mode reads this flag to skip the community logout step.
            parameters.add(new Parameter("skipCommunityLogout", "1"));
        }

        loadWebView(context, userContext, patientContext, WebSessionModeEnum.LOGOUT, true,
                new IWebSessionEventListener()
                {
                    @Override
                    public void onComplete(boolean success)
                    {
                        if (listener != null) {
                            listener.onComplete(success);
                        }
                    }
                }, null, parameters);

        // Cleared right after the logout request starts, not when it finishes, so context checks
        // see no user while logout runs.
        setContext(null, null);
    }

    private void keepAlive(final Context context, final UserContext userContext,
                           PatientContext patientContext, final IWebSessionEventListener listener)
    {
        if (hasCurrentUser()) {
            loadSessionPage(context, userContext, patientContext, WebSessionModeEnum.KEEP_ALIVE, true,
                    new IWebSessionEventListener() {
                        @Override
                        public void onComplete(boolean success) {
                            if (success) {
                                // Call KEEP_ALIVE_ASP after keepalive completes successfully.
                                loadSessionPage(context, userContext, patientContext, WebSessionModeEnum.KEEP_ALIVE_ASP, true, new IWebSessionEventListener() {
                                    @Override
                                    public void onComplete(boolean success) {
                                        if (success) {
                                            scheduleKeepAlive(WebSessionManager.this.contextRef.get());
                                        }
                                        if (listener != null) {
                                            listener.onComplete(success);
                                        }
                                    }
                                });
                            } else if (listener != null) {
                                listener.onComplete(false);
                            }
                        }
                    });
        } else if (listener != null) {
            // With no tracked user, there is nothing to keep alive, so the event counts as done.
            listener.onComplete(true);
        }
    }

    /**
     * Requests the redirect URL used for logging out.
     * If this is successful, this redirect URL will be used for session clean up.
     *
     * @param userContext The current user context
     * @param patientContext the current patient selected.
     * @param listener The listener to fire once the call to request a redirect url is done.
     */
    private void fetchLogoutUrl(final UserContext userContext,
                                final PatientContext patientContext,
                                final IWebSessionEventListener listener) {

        // Nothing is requested while the session is suspended
        if (suspended) {
            // Reported as failure so the queue still advances while suspended.
            listener.onComplete(false);
            return;
        }

        // Request for a logout redirect URL
        IWebService<GetMyChartUrlResponse> service = WebSessionWebServiceAPIHelper.getMyChartUrlService(new MyChartWebArgs(userContext, patientContext, WebSessionModeEnum.LOGOUT.getMode(), new ArrayList<Parameter>()));
        if (service != null) {
            service.setCompleteListener(new OnWebServiceCompleteListener<GetMyChartUrlResponse>()
            {
                @Override
                public void onWebServiceComplete(GetMyChartUrlResponse result)
                {
                    // A blank URL counts as failure and keeps any earlier redirectUrl.
                    if (!StringUtils.isBlank(result.getRedirectUrl())) {
                        redirectUrl = result.getRedirectUrl();
                        listener.onComplete(true);
                    } else {
                        listener.onComplete(false);
                    }
                }
            }).setErrorListener(new OnWebServiceErrorListener()
            {
                @Override
                public void onWebServiceError(WebServiceFailedException e) {
                    listener.onComplete(false);
                }
            }).run();
        } else {
            listener.onComplete(false);
        }
    }

    private void loadSessionPage(Context context, UserContext userContext, PatientContext patientContext, WebSessionModeEnum mode, boolean useRedirectUrl, IWebSessionEventListener listener)
    {
        loadWebView(context, userContext, patientContext, mode, useRedirectUrl, listener, null, null);
    }

    /**
     * Loads the WebView with the provided data.
     * If pageUrl is set, this will load the WebView with that.
     * Otherwise, the WebView will be loaded with the result of the URL Helper.
     *
     * @param context component context
     * @param userContext user context
     * @param patientContext patient context
     * @param mode JSP to use
     * @param useRedirectUrl true to load the MyChart URL for the mode, false to log in with a login token
     * @param listener The listener to fire once everything completes
     * @param pageUrl if set to a non-empty string, then load the WebView with this without checking
     *                what type of operation is taking place
     * @param parameters Additional parameters for the given operation.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(final Context context, final UserContext userContext,
                             final PatientContext patientContext, final WebSessionModeEnum mode,
                             final boolean useRedirectUrl, final IWebSessionEventListener listener,
                             String pageUrl, final ArrayList<Parameter> parameters)
    {
        IApplicationComponentAPI appCompApi = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        // Without an active patient nothing is loaded and the event fails immediately.
        if (appCompApi == null || !appCompApi.hasActivePatient()) {
            listener.onComplete(false);
            return;
        }

        // Once the flag is set, only logout pages are loaded.
        if (!initialized.get() || mode == WebSessionModeEnum.LOGOUT) {
            if (webView != null) {
                try {
                    webView.stopLoading();
                    webView.destroy();
                } catch (Exception e) {
                    // Consume.
                }
                webView = null;
            }
            // A fresh WebView per load, on the application context, so it outlives any activity.
            webView = new WebView(context.getApplicationContext());
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Don't allow caching on these pages. Otherwise the action might not take place.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {

                private boolean completed = false;
                private String loadingUrl;

                // Guards the listener so it fires at most once per WebView, even if an HTTP error
                // and a page finish both report.
                private void complete(boolean result) {
                    if (!completed && listener != null) {
                        completed = true;
                        listener.onComplete(result);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);

                    Uri uri = Uri.parse(url);
                    if (uri != null) {

                        boolean isSuccess = false;
                        // Success means the final page's last path segment matches one the mode
                        // expects, compared case-insensitively.
                        if (mode.getLastPathSegments() != null) {
                            for (String segment : mode.getLastPathSegments()) {
                                if (matchesPathSegment(uri, segment)) {
                                    isSuccess = true;
                                }
                            }
                        }

                        boolean isIgnored = false;
                        if (mode.getIgnorePathSegments() != null) {
                            for (String segment : mode.getIgnorePathSegments()) {
                                if (matchesPathSegment(uri, segment)) {
                                    isIgnored = true;
                                    break;
                                }
                            }
                        }

                        // Ignored pages are intermediate steps, so the client keeps waiting for
                        // the next page.
                        if (!isIgnored) {
                            complete(isSuccess);
                            view.destroy();
                        }
                    } else {
                        complete(false);
                        view.destroy();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    loadingUrl = url;
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (loadingUrl != null && request.getUrl() != null && request.getUrl().getPath() != null
                            && request.getUrl().getPath().equalsIgnoreCase(Uri.parse(loadingUrl).getPath())) {
                        // Only 404 and 500 on the page being loaded count as failure; other errors
                        // and subresource errors are left to onPageFinished.
                        if (errorResponse.getStatusCode() == 404 || errorResponse.getStatusCode() == 500) {
                            complete(false);
                        }
                    }
                }
            });
            if (!StringUtils.isBlank(pageUrl)) {
                webView.loadUrl(pageUrl, HttpHeaderFieldsManager.getInstance().getHeaders());
            } else {
                // A suspended session loads no generated URLs, but an explicit pageUrl still
                // loads.
                if (suspended) {
                    listener.onComplete(false);
                    return;
                }

                if (useRedirectUrl) {
                    if (mode.hasCachedDirectUrl()) {
                        String url = mode.getCachedRedirectURL();
                        webView.loadUrl(url, HttpHeaderFieldsManager.getInstance().getHeaders());
                    } else {
                        ArrayList<Parameter> args = parameters == null ? new ArrayList<>() : parameters;
                        IWebService<GetMyChartUrlResponse> service = WebSessionWebServiceAPIHelper.getMyChartUrlService(new MyChartWebArgs(userContext, patientContext, mode.getMode(), args));
                        if (service != null) {
                            service.setCompleteListener(new OnWebServiceCompleteListener<GetMyChartUrlResponse>() {
                                @Override
                                public void onWebServiceComplete(GetMyChartUrlResponse result) {
                                    if (!StringUtils.isBlank(result.getRedirectUrl())) {
                                        // The redirect URL is reused by the mode on later loads
                                        // unless caching is disabled.
                                        if (!cacheDisabled) {
                                            mode.cacheDirectUrl(result.getRedirectUrl());
                                        }
                                        // The WebView may have been destroyed and nulled by
                                        // clearSession while the request ran.
                                        if (webView != null) {
                                            webView.loadUrl(result.getRedirectUrl(), HttpHeaderFieldsManager.getInstance().getHeaders());
                                        }
                                    } else {
                                        listener.onComplete(false);
                                    }
                                }
                            }).setErrorListener(new OnWebServiceErrorListener() {
                                @Override
                                public void onWebServiceError(WebServiceFailedException e) {
                                    listener.onComplete(false);
                                }
                            }).run();
                        } else {
                            listener.onComplete(false);
                        }
                    }
                } else {
                    IWebService<GetLoginTokenResponse> request = WebSessionWebServiceAPIHelper.getLoginToken(new MyChartWebArgs(userContext, patientContext, mode.getMode(), new ArrayList<Parameter>()));
                    if (request != null) {
                        request.setCompleteListener(new OnWebServiceCompleteListener<GetLoginTokenResponse>() {
                            @Override
                            public void onWebServiceComplete(GetLoginTokenResponse result) {
                                if (webView != null) {
                                    if (result.isSsoPost()) {
                                        // SSO logins post the query string as the body instead of
                                        // loading the URL with a GET.
                                        webView.postUrl(result.getRedirectUrl(), result.getQueryString().getBytes());
                                    } else {
                                        webView.loadUrl(result.getRedirectUrl(), HttpHeaderFieldsManager.getInstance().getHeaders());
                                    }
                                }
                            }
                        }).setErrorListener(new OnWebServiceErrorListener() {
                            @Override
                            public void onWebServiceError(WebServiceFailedException e) {
                                listener.onComplete(false);
                            }
                        }).run();
                    } else {
                        listener.onComplete(false);
                    }
                }
            }
        } else {
            // Reached when initialized is set and the mode is not LOGOUT.
            listener.onComplete(false);
        }
    }

    private boolean matchesPathSegment(Uri uri, String segment) {
        String lastPathSegment = uri.getLastPathSegment();
        if (StringUtils.isBlank(lastPathSegment)) {
            return false;
        }
        return lastPathSegment.equalsIgnoreCase(segment);
    }

    /**
     * Standard check to see if a context is different from what is currently being tracked.
     * @param userContext User context to check against.
     * @param patientContext An optional patient context to check against.
     * @return true if there is different context, otherwise false.
     */
    private boolean isDifferentContext(UserContext userContext, PatientContext patientContext) {
        // A null argument matches only when nothing is tracked; otherwise sameness is decided by
        // the argument's own comparison.
        boolean isSameUser = userContext == null ? this.userContext == null : userContext.isSameUser(this.userContext);
        boolean isSamePatient = patientContext == null ? this.patientContext == null : patientContext.isSamePatient(this.patientContext);
        return !isSameUser || !isSamePatient;
    }

    public interface IWebSessionEventListener
    {
        void onComplete(boolean success);
    }
}
