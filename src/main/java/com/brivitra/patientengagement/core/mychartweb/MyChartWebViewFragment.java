/*
 * Hosts a WebView that either opens a direct URL with its own allowed-host list or, when web args
 * are given, starts a web session, gets a redirect URL or login token from a web service, and
 * loads the returned page. onCreate reads creation arguments and saved state, and onCreateView
 * configures the WebView and begins loading. The web client, chrome client and JavaScript bridge
 * then call back here for page events, downloads, file chooser results and external links. A
 * pluggable fragment manager is consulted at each stage and may take over URLs. Most exit paths
 * pass this fragment's id to the component host's setTitleResource.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.utilities.AuditUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.List;
import java.util.Set;

/**
 * Displays a myChart view in WebView and handles certain interaction with it
 */
public class MyChartWebViewFragment extends Fragment implements IComponentFragment, MyChartWebViewClient.Client,
        MyChartJavascriptInterface.Listener, ExternalJumpDialogFragment.Listener,
        FileUtil.FileChooserTypeSelectionListener {

    /**
     * Bundle keys. KEY_WEBVIEW_ARGS, KEY_HIDE_BUTTON and KEY_CLOSE_ON_RESUME are written by
     * onSaveInstanceState, and the manager, title and button style keys by the factory methods.
     * KEY_GENERIC_LINK is only read here, and KEY_QUERY_PARAMS is read from the host activity's
     * intent rather than from the fragment arguments.
     */
    private static final String KEY_WEBVIEW_ARGS = "MyChartWebViewFragment.KEY_WEBVIEW_ARGS";
    private static final String KEY_DIRECTURL_ARGS = "MyChartWebViewFragment.KEY_DIRECTURL_ARGS";
    private final static String KEY_CLOSE_ON_RESUME = "KEY_CLOSE_ON_RESUME";
    private static final String KEY_HIDE_BUTTON = "MyChartWebViewFragment.KEY_HIDE_BUTTON";
    private static final String KEY_MANAGER_CLASS = "MyChartWebViewFragment.KEY_MANAGER_CLASS";
    private static final String KEY_MANAGER_ARGS = "MyChartWebViewFragment.KEY_MANAGER_ARGS";
    private static final String KEY_TITLE = "MyChartWebViewFragment.KEY_TITLE";
    private static final String KEY_BUTTON_STYLE = "MyChartWebViewFragment.KEY_BUTTON_STYLE";
    private static final String KEY_GENERIC_LINK = "KEY_GENERIC_LINK";
    private static final String KEY_QUERY_PARAMS = "queryparameters";
    /**
     * Parameter name, matched ignoring case, whose value onCreate turns into the organization id.
     */
    private static final String H2G_QUERY_PARAM_ORG_ID = "h2g_org_id";

    /**
     * When webArgs is set, onCreateView takes the session path and directUrlArgs is not loaded,
     * though setupWebView still applies its host list.
     */
    private MyChartWebArgs webArgs;
    private DirectUrlArgs directUrlArgs;
    private WebView webView;
    private MyChartWebViewClient webViewClient;
    private MyChartWebChromeClient webChromeClient;
    private MyChartJavascriptInterface javascriptInterface;
    private WebSessionManager.IWebSessionEventListener sessionEventListener;
    /**
     * Last URL given to navigateToUrl. loadUrlInWebView loads this string rather than its Uri
     * argument, and cookie clearing and logout build their origin from it.
     */
    private String currentUrl;
    /**
     * Set only just before a direct-URL redirect is loaded. While it is set, a login redirect asks
     * for one login token; otherwise a login redirect is reported as a failure.
     */
    private boolean pendingLogin;
    /**
     * Cleared when loadUrlInWebView goes ahead with a load and set when any page commits. The
     * external-jump handlers use it to tell whether a page has been shown since the last load
     * began.
     */
    private boolean redirectPending;
    /**
     * Set after a URL is handed to the browser and kept in saved state. On recreation onCreateView
     * then skips loading, and onResume refreshes home and exits instead.
     */
    private boolean closeOnResume;
    /**
     * Set by closeWithError; from then on onErrorPage stops reporting server errors to the
     * manager.
     */
    private boolean loadFailed;
    /**
     * Replaced in onCreate by an instance of the class named in the arguments, or later by
     * setFragmentManager. Every callback here calls into it without a null check.
     */
    MyChartWebViewFragmentManager webViewManager;
    /**
     * Blank placeholder, used until onCreate copies the organization from the web args or builds
     * one from the intent's query parameters.
     */
    private PEOrganizationInfo orgInfo = new PEOrganizationInfo("","", "",0,false);
    private LinearLayout orgInfoView;
    private ImageView orgIcon;
    private TextView orgName;
    /**
     * Holds the isAllowedHost flag from the last blob download, and is false until one happens.
     */
    private boolean isExternalOrg = false;
    private View loadingView;

    private MenuItem menuItem;
    /**
     * Starts true on a fresh creation, so the close or finish-later button stays hidden until
     * updateMenuItem decides to show it.
     */
    private boolean hideButton;

    /**
     * Initializes a new instance of the fragment.
     * @param directUrlArgs The DirectUrl arguments.
     * @return The new fragment instance.
     */
    public static MyChartWebViewFragment newDirectUrlFragment(DirectUrlArgs directUrlArgs) {
        // Direct-URL fragment with no custom manager and no title, showing the close button.
        return newDirectUrlFragment(directUrlArgs, null, null, ButtonStyle.CLOSE);
    }

    /**
     * Initializes a new instance of the fragment.
     * @param directUrlArgs The DirectUrl arguments.
     * @param manager An MyChartWebViewFragmentManager that will handle WebView events
     * @return The new fragment instance.
     */
    public static MyChartWebViewFragment newDirectUrlFragment(DirectUrlArgs directUrlArgs,
                                                              MyChartWebViewFragmentManager manager, String title,
                                                              ButtonStyle buttonStyle) {
        // Only the direct-URL args key is set, so onCreateView takes the navigateToUrl branch
        // unless web args are supplied later through setWebArgs.
        MyChartWebViewFragment f = new MyChartWebViewFragment();
        Bundle extras = new Bundle();
        extras.putParcelable(KEY_DIRECTURL_ARGS, directUrlArgs);
        putFragmentArgs(extras, manager, title, buttonStyle);
        f.setArguments(extras);
        return f;
    }

    /**
     * Initializes a new instance of the fragment.
     * @param webArgs The WebArgs arguments.
     * @param manager An MyChartWebViewFragmentManager that will handle WebView events
     * @return The new fragment instance.
     */
    public static MyChartWebViewFragment newWebViewFragment(MyChartWebArgs webArgs,
                                                            MyChartWebViewFragmentManager manager,
                                                            String title,
                                                            ButtonStyle buttonStyle){
        // Only the web-args key is set; onCreateView will start a web session for these args.
        MyChartWebViewFragment f = new MyChartWebViewFragment();
        Bundle extras = new Bundle();
        extras.putParcelable(KEY_WEBVIEW_ARGS, webArgs);
        putFragmentArgs(extras, manager, title, buttonStyle);
        f.setArguments(extras);
        return f;
    }

    /**
     * Stores the manager as its class plus its extras bundle rather than as an instance. onCreate
     * rebuilds it with newInstance, so the class needs an accessible no-argument constructor.
     * buttonStyle must be non-null because getValue is called on it. The same bundle is returned,
     * and callers ignore it.
     */
    private static Bundle putFragmentArgs(Bundle args, MyChartWebViewFragmentManager manager,
                                            String title, ButtonStyle buttonStyle) {
        if (manager != null) {
            args.putSerializable(KEY_MANAGER_CLASS, manager.getClass());
            Bundle argsBundle = manager.getExtras();
            args.putBundle(KEY_MANAGER_ARGS, argsBundle);
        }
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_BUTTON_STYLE, buttonStyle.getValue());
        return args;
    }

    /**
     * Enumeration of button styles.
     */
    public enum ButtonStyle {
        /**
         * Each constant's int is what gets stored in the arguments and mapped back by fromValue.
         */
        NONE(0),
        CLOSE(1),
        FINISH_LATER(2);

        private int _value;

        ButtonStyle(int i) {
            this._value = i;
        }

        /**
         * Reverses getValue: 0 gives NONE, 1 gives CLOSE, 2 gives FINISH_LATER, and any other
         * number gives null.
         */
        private static ButtonStyle fromValue(int val) {
            switch (val) {
                case 0:
                    return NONE;
                case 1:
                    return CLOSE;
                case 2:
                    return FINISH_LATER;
                default:
                    return null;
            }
        }

        public int getValue() {
            return this._value;
        }
    }

    //region Lifecycle Methods
    public MyChartWebViewFragment() {
        // Default manager bound to this fragment. It survives only if the arguments name no
        // manager class or building that class fails.
        webViewManager = new MyChartWebViewFragmentManager(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Enables remote WebView debugging only for debuggable builds. The setting is static, so
        // it applies to every WebView in the process.
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved web args take precedence. The organization is copied from them, and the button and
        // close-on-resume flags are restored.
        if (savedInstanceState != null) {
            webArgs = savedInstanceState.getParcelable(KEY_WEBVIEW_ARGS);
            if (webArgs != null) {
                orgInfo = webArgs.getOrganizationInfo();
            }
            hideButton = savedInstanceState.getBoolean(KEY_HIDE_BUTTON);
            closeOnResume = savedInstanceState.getBoolean(KEY_CLOSE_ON_RESUME, false);
        } else {
            // On first creation the menu button starts hidden.
            hideButton = true;
        }

        if (getArguments() != null) {
            //create our web view fragment manager if we have one provided in the given arguments
            if (getArguments().containsKey(KEY_MANAGER_CLASS)) {
                // The unchecked cast trusts the class stored by putFragmentArgs. newInstance uses
                // the no-argument constructor, unlike the default built in this fragment's
                // constructor. If building it throws, the stack trace is printed and the default
                // manager stays in place.
                Class<MyChartWebViewFragmentManager> managerType =
                        (Class<MyChartWebViewFragmentManager>)getArguments().getSerializable(KEY_MANAGER_CLASS);
                if (managerType != null) {
                    try {
                        webViewManager = managerType.newInstance();
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    //set the manager extras
                    if (webViewManager != null && getArguments().containsKey(KEY_MANAGER_ARGS)) {
                        // Reapplies the extras that the factory captured from the original manager
                        // instance.
                        webViewManager.setExtras(getArguments().getBundle(KEY_MANAGER_ARGS));
                    }
                }
            }

            // Saved-state args win over the creation arguments. orgInfo is copied from whichever
            // args are used, and the intent value may still replace it.
            if (webArgs == null) {
                webArgs = getArguments().getParcelable(KEY_WEBVIEW_ARGS);
                if (webArgs != null) {
                    orgInfo = webArgs.getOrganizationInfo();
                }
            }

            // Always read from the creation arguments, since onSaveInstanceState does not store
            // direct-URL args.
            directUrlArgs = getArguments().getParcelable(KEY_DIRECTURL_ARGS);

        }

        // A matching query parameter in the host activity's intent overrides whatever organization
        // came from the web args.
        if(getActivity() != null && getActivity().getIntent() != null &&
                getActivity().getIntent().hasExtra(KEY_QUERY_PARAMS)){
            List<Parameter> parameterList = getActivity().getIntent().
                    getParcelableArrayListExtra(KEY_QUERY_PARAMS);
            if(parameterList != null){
                for(Parameter param : parameterList){
                    if(param.getName().equalsIgnoreCase(H2G_QUERY_PARAM_ORG_ID)){
                        String orgId = param.getValue();
                        // Each match replaces orgInfo, so with several matching parameters the
                        // last one wins. The other fields are blank or zero.
                        this.orgInfo = new PEOrganizationInfo(orgId,"","",0,true);
                    }
                }
            }
        }
        // Web args may carry no organization, so a blank one is put back to keep getOrgInfo
        // non-null for the later checks.
        if(orgInfo == null){
            this.orgInfo = new PEOrganizationInfo("","", "",0,false);
        }

        //Add the generic link as an "epichttp" type Parameter so it can be passed to mychart.
        if( webArgs != null && getArguments().containsKey(KEY_GENERIC_LINK)) {
            // The generic link is added as an extra parameter on the web args, under the name this
            // code uses, before the session starts.
            webArgs.addParameter(new Parameter("epichttp", getArguments().getString(KEY_GENERIC_LINK)));
        }

        //Initialize a default web view fragment manager if we do not already have one
        if (webViewManager == null) {
            // Covers the case where setFragmentManager was given null before onCreate.
            webViewManager = new MyChartWebViewFragmentManager();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up the WebView, loading overlay and organization header views that setupWebView
        // and updateOrgInfo use later.
        View view = inflater.inflate(R.layout.wp_mychart_webview_fragment, container, false);
        webView = (WebView) view.findViewById(R.id.wp_mychart_webview);
        loadingView = view.findViewById(R.id.wp_mychart_loading);
        orgInfoView = (LinearLayout) view.findViewById(R.id.wp_mychart_orgInfoView);
        orgIcon = (ImageView) view.findViewById(R.id.wp_mychart_orgIcon);
        orgName = (TextView) view.findViewById(R.id.wp_mychart_orgName);
        Bundle args = getArguments();
        if (args != null) {
            setTitle(args.getString(KEY_TITLE));
        }

        // The options menu is only requested when a close or finish-later button can appear.
        if (getButtonStyle() != ButtonStyle.NONE) {
            setHasOptionsMenu(true);
        }

        // After the user was sent to the browser, recreation must not reload the page. onResume
        // handles the exit instead.
        if (!closeOnResume) {
            setupWebView();
            if (webArgs != null) {
                startWebSession();
            } else if (directUrlArgs != null) {
                // Direct URLs load immediately with no session, no POST body and the direct-URL
                // host list.
                navigateToUrl(directUrlArgs.getKey(), directUrlArgs.getValues(), false, null);
            }
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webView != null) {
            // Loading about:blank on finish drops the current page, because the WebView will not
            // be resumed.
            if (getActivity() != null && getActivity().isFinishing()) {
                //if we are finishing the activity, we won't resume our webView, so reset it to a blank page.
                webView.loadUrl("about:blank");
            } else {
                //do not pause the WebView when finishing
                webView.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }

        // The manager is told about every resume, not only the first one.
        webViewManager.onResume(this);

        // Runs when returning from the browser on the session path. The home page is refreshed,
        // then the fragment exits through the host.
        if (closeOnResume && webArgs != null) {
            IHomePageComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
            if (api != null) {
                api.refreshHome(getContext());
            }
            if (getComponentHost() != null) {
                getComponentHost().setTitleResource(getId());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Resumes the session that startWebSession suspended. If no session exists for the user,
        // non-whitelisted cookies are expired; otherwise the session context is set up again.
        if (webArgs != null) {
            WebSessionManager.resumeSession();
            if (webArgs != null && !WebSessionManager.hasSession(webArgs.getUserContext())) {
                clearNonWhitelistedCookies();
            } else if (webArgs != null) {
                WebSessionManager.initSessionContext(getContext(), webArgs.getUserContext(), webArgs.getPatientContext());
            }
        }

        // The client's timeout is cancelled and the WebView reference dropped, so later callbacks
        // see null and return early.
        webViewManager.onDetach(this);

        if (webViewClient != null) {
            webViewClient.cancelTimeout();
            webViewClient = null;
        }

        webView = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results go to FileUtil only on the session path, because it needs the user
        // context.
        if (webArgs != null) {
            FileUtil.handleFragmentPermissionResult(requestCode, permissions, grantResults, this, webArgs.getUserContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without a chrome client no file chooser can be pending.
        if (webChromeClient == null) {
            return;
        }

        // startActivityForResult uses the chooser type's value as the request code, so fromValue
        // recovers the type. Any unknown code, cancel or failure cancels the chooser, which
        // releases the page's pending request.
        FileChooserType type = FileChooserType.fromValue(requestCode);
        if (type != null && resultCode == Activity.RESULT_OK) {
            webChromeClient.completeFileChooser(type, data);
        } else {
            webChromeClient.cancelFileChooser();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only web args and the two flags are saved; direct-URL args are always read again from
        // the arguments.
        outState.putParcelable(KEY_WEBVIEW_ARGS, webArgs);
        outState.putBoolean(KEY_HIDE_BUTTON, hideButton);
        outState.putBoolean(KEY_CLOSE_ON_RESUME, closeOnResume);
    }
    //endregion

    //region WebView Setup Methods

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Skipped before the view exists or after detach.
        if (getActivity() != null && webView != null) {
            //register the web view listeners and misc settings
            webChromeClient = new MyChartWebChromeClient(this);
            // The web client also serves as the download listener, so downloads reach
            // onFileDownload through it.
            webView.setWebChromeClient(webChromeClient);
            webViewClient = new MyChartWebViewClient(this);
            webView.setWebViewClient(webViewClient);
            webView.setDownloadListener(webViewClient);

            WebSettings webSettings = webView.getSettings();
            // JavaScript is needed for the bridge and the in-page back checks. The cache is
            // bypassed on every load, and mixed HTTP content follows the WebView compatibility
            // rules.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            //setup the javascript bridge to allow js to communicate with java
            if (webArgs != null && getContext() != null && javascriptInterface == null) {
                javascriptInterface = new MyChartJavascriptInterface(getActivity(), webView, this);
                webView.addJavascriptInterface(javascriptInterface, "Android");
            }

            // Direct-URL hosts restrict navigation, and the direct URL's own host, when present,
            // is set as the main host.
            if (directUrlArgs != null) {
                webViewClient.setAllowedHosts(directUrlArgs.getValues());
                if (directUrlArgs.getValue() != null) {
                    webViewClient.setHost(directUrlArgs.getValue());
                }
            }
            // Shows or hides the organization header now that the views and args are known.
            updateOrgInfo();
        }
    }

    /**
     * The manager gets first refusal; when it takes the URL, nothing is loaded and redirectPending
     * stays as it was. The loaded address is always currentUrl, which navigateToUrl set before
     * calling here.
     */
    private void loadUrlInWebView(final Uri url, final boolean isMyChartUrl, final boolean postData,
                                  final String postDataAsString) {

        //First give the web view manager a chance to override this url
        if (!webViewManager.shouldOverrideUrl(this, url, isMyChartUrl)) {
            redirectPending = false;

            //if web args were not initialize then just load the url.
            if (this.webArgs == null) {
                // Direct-URL loads go straight to the WebView, without waiting on the session and
                // without the extra headers.
                webView.loadUrl(currentUrl);
                return;
            }

            // Session loads wait for the WebSessionManager's timed listener. The callback checks
            // webView because the fragment may have detached in the meantime.
            webViewManager.onLoaded(this);
            WebSessionManager.addTimedListener(new WebSessionManager.IWebSessionEventListener() {
                @Override
                public void onComplete(boolean b) {
                    webViewManager.reloadContent(MyChartWebViewFragment.this);
                    if (webView == null) {
                        return;
                    }

                    // SSO logins POST the query string as the body, using the platform default
                    // charset. Other loads send the shared headers with a GET.
                    if (postData) {
                        webView.postUrl(currentUrl, postDataAsString.getBytes());
                    } else {
                        webView.loadUrl(currentUrl, HttpHeaderFieldsManager.getInstance().getHeaders());
                    }
                }
            });
        }
    }

    //endregion

    //region Menu Methods
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu only when its item is not already present, so the item is not added
        // twice when the menu is built again.
        ButtonStyle buttonStyle = getButtonStyle();
        switch (buttonStyle) {
            case CLOSE:
                if (menu.findItem(R.id.wp_mychartweb_close) == null) {
                    inflater.inflate(R.menu.wp_mychart_close, menu);
                }
                menuItem = menu.findItem(R.id.wp_mychartweb_close);
                break;

            case FINISH_LATER:
                if (menu.findItem(R.id.wp_mychartweb_finishlater) == null) {
                    inflater.inflate(R.menu.wp_mychart_finishlater, menu);
                }
                menuItem = menu.findItem(R.id.wp_mychartweb_finishlater);
                break;

            case NONE:
            default:
                menuItem = null;
                break;
        }

        // The stored item lets updateMenuItem change visibility later without rebuilding the menu.
        if (menuItem != null) {
            menuItem.setVisible(!hideButton);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finish later tries the page's own button first; close goes through closeWithError.
        if (item.getItemId() == R.id.wp_mychartweb_finishlater) {
            finishLater();
            return true;
        } else if (item.getItemId() == R.id.wp_mychartweb_close) {
            closeWithError();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //endregion

    //region Other Public API
    private IComponentHost getComponentHost() {
        // A parent fragment that is a host takes precedence over the activity. Null means neither
        // is one, and callers then skip the host call.
        if (getParentFragment() instanceof IComponentHost) {
            return (IComponentHost)getParentFragment();
        } else if (getActivity() instanceof IComponentHost) {
            return (IComponentHost)getActivity();
        }

        return null;
    }

    @Override
    public void refresh() {
        //Purposely Blank, only for IComponentFragment
    }

    @Override
    public boolean hasUnsavedChanges() {
        // Always reports unsaved changes, so the host leaves back handling to this fragment. The
        // in-page back sequence is started as a side effect.
        goBackInWeb();
        return true;
    }

    @Override
    public void onReceivedError() {
        // WebView load errors go to the manager as received errors.
        webViewManager.onReceivedError(this);
    }

    @Override
    public void onLoadTimeout() {
        // A load timeout is reported as a server error, the same as onErrorPage but without the
        // loadFailed guard.
        webViewManager.onServerError(this);
    }

    /**
     * Accessor for the hosts we allow the WebView to load.
     * @return Hosts the web view is allowed to load
     */
    public Set<String> getAllowedHosts() {
        // Null until setupWebView has created the web client.
        return webViewClient != null ? webViewClient.getAllowedHosts() : null;
    }

    /**
     * Returns the myChart web args for the current web view
     * @return myChart web args for this view
     */
    public MyChartWebArgs getWebArgs() {
        return webArgs;
    }

    /**
     * Returns the organization info for the current web view
     * @return organization info for this view
     */
    public PEOrganizationInfo getOrgInfo() {
        return orgInfo;
    }

    /**
     * Returns the current WebView instance in the WebViewFragment
     * @return The WebView instance
     */
    public WebView getWebView() {
        return this.webView;
    }

    /**
     * Hides the loading view in the WebView fragment
     */
    void hideLoading() {
        // Safe to call before onCreateView; without the overlay view it does nothing.
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks whether the organization is an external organization or not
     *
     * @return true if organization is an external organization
     */
    public boolean isExternalOrg() {
        return isExternalOrg;
    }

    /**
     * Closes the web view fragment
     */
    void closeWithError() {
        // loadFailed is set first, so errors raised while closing do not reach the manager. Cookie
        // sync can load the logout page, so the host exit waits for it.
        if (getActivity() == null) {
            return;
        }
        loadFailed = true;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                syncSessionCookies(new OnAsyncActionCompleteListener<Void>() {
                    @Override
                    public void onActionComplete(Void result) {
                        if (getComponentHost() != null) {
                            getComponentHost().setTitleResource(getId());
                        }
                    }
                });
            }
        });
    }


    /**
     * Triggers reload of the fragment content
     */
    public void reload() {
        if (webView != null){
            webView.reload();
        }
    }

    /**
     * Update menu item with appropriate text and visibility
     */
    void updateMenuItem() {
        // Nothing happens until onCreateOptionsMenu has stored an item.
        if (menuItem == null) {
            return;
        }

        ButtonStyle buttonStyle = getButtonStyle();
        if (buttonStyle == ButtonStyle.FINISH_LATER) {
            // For finish later, the button is shown only when the page reports a continue-later
            // option. The reply comes asynchronously from the bridge.
            javascriptInterface.checkContinueLater(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    hideButton = !value;
                    menuItem.setVisible(!hideButton);
                }
            });
        } else if (buttonStyle == ButtonStyle.CLOSE) {
            // The close button becomes visible as soon as this runs.
            hideButton = false;
            menuItem.setVisible(true);
        }
    }

    /**
     * Shows an animated layer to indicate loading.
     */
    void showLoading() {
        if(loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }
    }


    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    public void onErrorPage() {
        // Once closeWithError has run, later error pages are ignored rather than sent to the
        // manager.
        if (!loadFailed) {
            webViewManager.onServerError(this);
        }
    }

    @Override
    public void onPageCommitVisible(String url) {
        // A committed page ends the one-time login retry window opened by the direct-URL path.
        redirectPending = true;
        pendingLogin = false;
    }

    @Override
    public void onPageStarted(String url) {
        webViewManager.onPageStarted(this, url);
    }

    /**
     * Sets the title of this fragment.
     * @param title the title string label to be displayed
     */
    public void setTitle(String title) {
        // A null title leaves the host's current title unchanged.
        IComponentHost componentHost = getComponentHost();
        if (componentHost != null && title != null) {
            componentHost.setTitleText(title);
        }
    }

    @Override
    public void onFileChooserCancelled() {
        // Called when the chooser type picker is dismissed, so the page's file request does not
        // stay pending.
        if (webChromeClient != null) {
            webChromeClient.cancelFileChooser();
        }
    }

    //endregion

    //region Authentication Methods
    private void requestLogin() {
        // First login-token request: not a retry and not yet for external opening.
        requestLoginToken(false, false);
    }

    /**
     * Shows a dialog asking the user if they would like to open the web view in a browser and
     * makes the call to open it.
     * @param url The url to open in the browser
     */
    private void promptOpenInBrowser(final String url) {
        // Without a context nothing is shown and no browser is opened.
        if (getContext() == null) {
            return;
        }

        SharedPreferences preferences = getContext().getSharedPreferences("MyChartWebViewFragment.Preferences", Context.MODE_PRIVATE);
        // Once the user has chosen "always", later prompts open the browser directly with no
        // dialog.
        if (preferences.contains("MyChartWebViewFragment.Preferences_Always_Launch")
                && preferences.getBoolean("MyChartWebViewFragment.Preferences_Always_Launch", false)) {
            openInBrowser(url);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog dialog = builder.setTitle(R.string.wp_mychart_feature_to_browser_title)
                .setMessage(R.string.wp_mychart_feature_to_browser_message)
                .setPositiveButton(R.string.wp_mychart_feature_to_browser_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openInBrowser(url);
                    }
                })
                .setNeutralButton(R.string.wp_mychart_feature_to_browser_yes_always, new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("ApplySharedPref")
                    public void onClick(DialogInterface dialog, int which) {
                        if (getContext() == null) {
                            return;
                        }

                        // The preference is written with commit, which writes synchronously,
                        // before the browser is opened.
                        SharedPreferences preferences = getContext().getSharedPreferences("MyChartWebViewFragment.Preferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("MyChartWebViewFragment.Preferences_Always_Launch", true);
                        editor.commit();
                        openInBrowser(url);
                    }
                })
                .setNegativeButton(R.string.wp_mychart_feature_to_browser_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining exits the fragment instead of showing the page in the app.
                        if (getComponentHost() != null) {
                            getComponentHost().setTitleResource(getId());
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The dismiss listener also runs after the button clicks. After a browser
                        // launch closeOnResume is already set, so the exit is left to onResume.
                        if (getComponentHost() != null && !closeOnResume) {
                            getComponentHost().setTitleResource(getId());
                        }
                    }
                })
                .create();
        dialog.show();
    }
    //endregion

    //region Direct URL Methods
    /**
     * Press the back button in javascript, or if there is no javascript interface, use native webview back or close
     */
    private void goBackInWeb() {
        // Direct-URL pages have no bridge, so only WebView history is used. When there is no
        // history, the fragment exits.
        if (javascriptInterface == null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (getComponentHost() != null) {
                    getComponentHost().setTitleResource(getId());
                }
            }

            return;
        }

        // Asks the page one question at a time and acts on the first yes. The order is in-page
        // mobile back, close open popups, previous step, cancel workflow, WebView history, and
        // finally closeWithError. Each check answers through the bridge asynchronously.
        javascriptInterface.checkMobileBack(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                if (value) {
                    javascriptInterface.triggerMobileBack();
                } else {
                    javascriptInterface.checkPopup(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            if (value) {
                                javascriptInterface.closeLightboxes();
                            } else {
                                javascriptInterface.checkPreviousStep(new ValueCallback<Boolean>() {
                                    @Override
                                    public void onReceiveValue(Boolean value) {
                                        if (value) {
                                            javascriptInterface.clickPreviousStep();
                                        } else {
                                            javascriptInterface.checkCancelWorkflow(new ValueCallback<Boolean>() {
                                                @Override
                                                public void onReceiveValue(Boolean value) {
                                                    if (value) {
                                                        javascriptInterface.clickCancelWorkflow();
                                                    } else if (webView.canGoBack()) {
                                                        webView.goBack();
                                                    } else {
                                                        closeWithError();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }
    //endregion

    //region myChart Web URL Methods

    /**
     * Accessor for the ButtonStyle for the current MyChartWebViewFragment
     * @return The ButtonStyle of the current MyChartWebViewFragment
     */
    private ButtonStyle getButtonStyle() {
        //if there are no arguments, then just return NONE
        if (getArguments() == null) {
            // Missing arguments, or arguments without the key, give NONE, since getInt returns 0
            // for a missing key.
            return ButtonStyle.NONE;
        }
        return ButtonStyle.fromValue(getArguments().getInt(KEY_BUTTON_STYLE));
    }

    /**
     * Clicks Continue Later in the page if it is available, otherwise closes the fragment.
     */
    private void finishLater() {
        // Without web args no page button is checked and the fragment exits directly.
        if (webArgs == null) {
            if (getComponentHost() != null) {
                getComponentHost().setTitleResource(getId());
            }
            return;
        }

        // Uses the page's continue-later button when there is one; otherwise the fragment closes.
        javascriptInterface.checkContinueLater(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                if (value) {
                    javascriptInterface.clickContinueLater();
                } else {
                    closeWithError();
                }
            }
        });
    }

    /**
     * Starts the session process. Suspends existing sessions, cleans up the previous session and adds a timed
     * WebSessionManager listener. Once the session is ready, it will request a new login token.
     * If network is unavailable, a Dialog is shown to the user.
     */
    private void startWebSession() {
        // Needs both web args and a context; otherwise no session starts and nothing is shown.
        if (webArgs == null || getContext() == null) {
            return;
        }

        webViewManager.onLoaded(this);

        // When offline, a dialog explains the error, and both its OK button and its dismissal exit
        // the fragment.
        if (!WebUtil.isNetworkAvailable(getContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.wp_generic_networkerrortitle)
                    .setMessage(R.string.wp_generic_networkerror)
                    .setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getComponentHost() != null) {
                                getComponentHost().setTitleResource(getId());
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (getComponentHost() != null) {
                                getComponentHost().setTitleResource(getId());
                            }
                        }
                    });
            AlertDialog dialog = builder.create();
            // If showing the dialog throws, it is cancelled. Either way the method returns without
            // starting a session.
            try {
                dialog.show();
            } catch(Exception exception) {
                dialog.cancel();
            }
            return;
        }

        // Any existing session is suspended and cleaned up before a timed listener is queued.
        // onDetach resumes the session later.
        WebSessionManager.suspendSession();
        WebSessionManager.cleanupSession(getActivity(), webArgs.getUserContext(), webArgs.getPatientContext());
        sessionEventListener = new WebSessionManager.IWebSessionEventListener() {
            @Override
            public void onComplete(boolean success) {
                // When a direct URL can be used, the page URL is fetched from the service first. Every
                // other path, including a failed or missing service, falls back to a login token.
                if (success &&
                        WebSessionManager.canUseDirectUrl(webArgs.getUserContext(), webArgs.getPatientContext(),
                                webArgs.getOrganizationInfo().isExternal())) {
                    // A null service falls through to the login-token request below.
                    IWebService<GetMyChartUrlResponse> service = WebSessionWebServiceAPIHelper.getMyChartUrlService(webArgs);
                    if (service != null) {
                        service.setCompleteListener(new OnWebServiceCompleteListener<GetMyChartUrlResponse>() {
                            @Override
                            public void onWebServiceComplete(GetMyChartUrlResponse result) {
                                webViewManager.reloadContent(MyChartWebViewFragment.this);
                                String url = result.getRedirectUrl();
                                // A blank URL, or a reply that says to launch outside the app,
                                // falls back to the login-token path, which passes along the
                                // launch-outside flag.
                                if (StringUtils.isBlank(url) || result.isLaunchOutsideApp()) {
                                    reloadLogin(result.isLaunchOutsideApp());
                                } else {
                                    // Opens the one-time window in which a login redirect may
                                    // request a token instead of failing.
                                    pendingLogin = true;
                                    navigateToUrl(url, result.getAllowedHosts(), false, "");
                                }
                            }
                        }).setErrorListener(new OnWebServiceErrorListener() {
                            @Override
                            public void onWebServiceError(WebServiceFailedException ex) {
                                requestLogin();
                            }
                        }).run();
                        return;
                    }
                }

                // Reached when the session failed, a direct URL is not allowed, or no service was
                // created.
                requestLogin();
            }
        };

        WebSessionManager.addTimedListener(sessionEventListener);
    }

    /**
     * Asks for a login token again, passing the service's launch-outside flag as the external-open
     * flag.
     */
    private void reloadLogin(boolean launchOutsideApp) {
        requestLoginToken(false, launchOutsideApp);
    }

    /**
     * Clears existing web cookies if they do not exist in the {@link CookieWhiteListManager}'s whitelist
     */
    private void clearNonWhitelistedCookies(){
        if (StringUtils.isBlank(currentUrl)) {
            return;
        }

        Uri uri = Uri.parse(currentUrl);
        String domainUrl = uri.getScheme() + "://" + uri.getHost();
        if (StringUtils.isBlank(domainUrl)) {
            return;
        }

        Set<String> whiteListedCookies = CookieWhiteListManager.getInstance().getCookies();
        CookieManager cookieManager = CookieManager.getInstance();
        String currentCookies = cookieManager.getCookie(domainUrl);
        if (!StringUtils.isBlank(currentCookies)) {
            // The cookie header is split into name=value pairs. Entries without "=" are left
            // untouched, and names are trimmed before the whitelist check.
            String[] cookies = currentCookies.split(";");
            for (String cookie : cookies) {
                String [] cookieValue = cookie.split("=");
                if(cookieValue.length > 1) {
                    String cookieName = cookieValue[0].trim();
                    if (!whiteListedCookies.contains(cookieName)) {
                        // A cookie is expired by setting an empty value with an expiry date in the
                        // past for the same name and origin.
                        cookieManager.setCookie(domainUrl, cookieName + "=; expires=Wed, 30 Dec 2015 23:59:59 GMT;");
                    }
                }
            }
            // flush writes the cookie changes to persistent storage.
            cookieManager.flush();
        }
    }

    /**
     * Opens the given url in the default web browser
     * @param url The url to open in the browser
     */
    private void openInBrowser(String url) {
        // An audit entry is only submitted when a patient context exists.
        IApplicationComponentAPI appComponent = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (appComponent != null && appComponent.getPatientContext() != null) {
            AuditUtil.submitEntry(AuditUtil.createEntry(AuditUtil.E1MEntryType.ACTIVITY_OPENED_IN_BROWSER));
        }

        WebUtil.openUrl(getActivity(), url);
        // Marks the fragment so that returning from the browser exits it instead of reloading.
        closeOnResume = true;
    }

    /**
     * Updates the organization information
     */
    private void updateOrgInfo() {
        // The header shows only for an external organization on the session path. The views must
        // already exist, so this is only valid after onCreateView.
        if (getOrgInfo() == null || !getOrgInfo().isExternal() ||
                getContext() == null || this.webArgs == null) {
            orgInfoView.setVisibility(View.GONE);
            return;
        }

        orgInfoView.setVisibility(View.VISIBLE);
        orgName.setText(getOrgInfo().getOrganizationName());
        // The icon loads asynchronously, and on failure the icon view is left as it was.
        ImageLoader.loadImage(getContext(), getOrgInfo(), new IImageLoaderListener() {
            @Override
            public void onImageLoaded(BitmapDrawable image, IImageDataSource source) {
                orgIcon.setImageDrawable(image);
            }

            @Override
            public void onImageLoadFailed(IImageDataSource source) { }
        });
    }
    //endregion

    //region WebView Listener Methods
    @Override
    public void onPageFinished(String url) {
        // The retry window closes once the page that navigateToUrl asked for finishes, compared
        // ignoring case.
        if (pendingLogin && url.equalsIgnoreCase(currentUrl)) {
            pendingLogin = false;
        }

        // Direct-URL pages use the page's own title, because no title comes from web args.
        if (webArgs == null && getComponentHost() != null) {
            getComponentHost().setTitleText(webView.getTitle());
        }

        webViewManager.onComplete(this);
    }

    @Override
    public boolean onMyChartUrl(Uri uri, boolean isAllowedHost) {
        //if the web view manager says we should not override loading the uri then return false
        // to indicate to the web view that loading should occur. This aborts the rest of the routine.
        if(webViewManager.shouldOverrideUrl(this, uri, isAllowedHost)){
            return true;
        }
        return false;
    }

    @Override
    public void onLoginRedirect() {
        // pendingLogin is true only after a direct-URL redirect that no page has committed yet.
        // requestLoginToken clears it, so at most one extra token is requested.
        if (pendingLogin) {
            // request a login token only on first redirect
            requestLogin();
        } else {
            // if we already requested a login token and run into another login redirect,
            // fail instead of looping infinitely
            webViewManager.onFailure(this);
        }
    }

    @Override
    public void onEpicHttpLink(Uri uri) {
        // Deep links are passed to the manager without checks here.
        webViewManager.openDeepLink(this, uri);
    }

    @Override
    public void onPdfOpened(Uri pdfUri) {
        IComponentHost host = getComponentHost();
        if (host != null) {
            // Allowed PDFs open in a PDF fragment started as a new workflow; without a host the
            // PDF is ignored.
            PdfFragment f = PdfFragment.newInstance(pdfUri, null, true);
            host.navigateTo(f, NavigationType.NEW_WORKFLOW);
        }
    }

    @Override
    public void onDisallowedWebsite(Uri uri) {
        // Disallowed sites and downloads both need confirmation through the external-jump dialog,
        // which answers in onActionConfirmed.
        showExternalJumpDialog(ExternalJumpDialogFragment.Action.LAUNCH_APP, uri, null);
    }

    @Override
    public void onFileDownload(FileDownloadArgs fileDownloadArgs) {
        showExternalJumpDialog(ExternalJumpDialogFragment.Action.DOWNLOAD_FILE, null, fileDownloadArgs);
    }

    @Override
    public void openExternally(Uri uri) {
        openExternalUri(uri);
    }

    @Override
    public void onCloseRequested() {
        closeWithError();
    }

    @Override
    public void onWebViewActive() {
        IApplicationComponentAPI appComponent = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (appComponent != null) {
            appComponent.onAppForeground();
        }
    }

    @Override
    public void onActionConfirmed(ExternalJumpDialogFragment.Action action, Uri uri, FileDownloadArgs fileDownloadArgs) {
        // Callback from the external-jump dialog once the user confirms. The URI is used for app
        // launches and the download args for downloads.
        switch (action) {
            case LAUNCH_APP:
                openExternalUri(uri);

                // if jump was not caused by a deep-link then clear host title
                if (!redirectPending && getComponentHost() != null) {
                    getComponentHost().setTitleResource(getId());
                }
                break;
            case DOWNLOAD_FILE:
                startDownload(fileDownloadArgs);
                break;
        }
    }

    @Override
    public void onLaunchAppUri(Uri uri) {
        // if jump was not caused by a deep-link then clear host title
        if (!redirectPending && getComponentHost() != null) {
            getComponentHost().setTitleResource(getId());
        }
    }

    @Override
    public void onBlobDownloaded(boolean isAllowedHost) {
        // Overwrites isExternalOrg with the host flag that the web client reports.
        this.isExternalOrg = isAllowedHost;
    }

    @Override
    public void onFileChooserTypeSelected(FileChooserType type) {
        if (webChromeClient != null) {
            // The type's value is the request code, which onActivityResult maps back with
            // fromValue. A null intent starts nothing.
            Intent intent = webChromeClient.createFileChooserIntent(type);
            if (intent != null) {
                startActivityForResult(intent, type.getValue());
            }
        }
    }
    //endregion

    //region Helper Methods

    /**
     * Allows this class to change the web session after it's created
     * @param webArgs The new WebArgs to use for this MyChartWebViewFragment
     */
    public void setWebArgs(MyChartWebArgs webArgs) {
        // Requires onCreateView to have run, since the bridge is attached to webView and
        // updateOrgInfo uses the header views. A session is started with the new args right away.
        this.webArgs = webArgs;

        if (getContext() != null && javascriptInterface == null) {
            javascriptInterface = new MyChartJavascriptInterface(getActivity(), webView, this);
            webView.addJavascriptInterface(javascriptInterface, "Android");
        }

        updateOrgInfo();
        startWebSession();
    }

    /**
     * Configures the object that fires events that occur throughout the WebView fragment life cycle
     */
    public void setFragmentManager(MyChartWebViewFragmentManager fragmentManager) {
        // Replaces the manager for all later callbacks. A null here is replaced with a default
        // only if onCreate has not run yet.
        this.webViewManager = fragmentManager;
    }

    /**
     * Runs javascript on MyChart.
     * @param javascript Script
     */
    public void evaluateScript (String javascript, final OnAsyncActionCompleteListener<String> callback) {
        // Does nothing, and never calls back, when the WebView is gone. WebView passes the script
        // result to the callback as a JSON-encoded string.
        if(webView != null) {
            webView.evaluateJavascript(javascript, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (callback != null) {
                        callback.onActionComplete(value);
                    }
                }
            });
        }
    }

    /**
     * Opens an URL inside an external app. Shows a message if no app can handle it.
     *
     * @param uri The URI to open externally.
     */
    private void openExternalUri(Uri uri) {
        if (uri != null && getActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The new-task flag lets the view intent start from the activity, and the grant flags
            // pass read and write access for content URIs.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Checks for a handler first, so a missing app produces a toast instead of an
            // exception.
            if (getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                getActivity().startActivity(intent);
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void startDownload(FileDownloadArgs fileDownloadArgs) {
        MyChartWebArgs webArgs = getWebArgs();
        if (webArgs != null && getContext() != null) {
            // Download requests are built with the session's user context. Only the session path
            // downloads; without web args or a context nothing is queued.
            DownloadManager.Request request = fileDownloadArgs.createDownloadRequest(getContext(), webArgs.getUserContext());

            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                downloadManager.enqueue(request);
                Toast.makeText(getActivity(), getString(R.string.wp_core_mychartweb_download_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showExternalJumpDialog(ExternalJumpDialogFragment.Action action, Uri uri, FileDownloadArgs fileDownloadArgs) {
        if (getFragmentManager() == null) {
            return;
        }

        // This fragment is the dialog's target, so the confirmed choice returns through
        // ExternalJumpDialogFragment.Listener.
        ExternalJumpDialogFragment dialogFragment = ExternalJumpDialogFragment.newInstance(action, uri, fileDownloadArgs);
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Single-callback interface for asynchronous results from script evaluation and cookie sync.
     */
    public interface OnAsyncActionCompleteListener<T> {
        void onActionComplete(T result);
    }


    /**
     * isRetry marks the second attempt for an external organization, and isOpenExternal asks the
     * service for a URL to open outside the app. The manager is told a token was requested even
     * when there are no web args.
     */
    private void requestLoginToken(final boolean isRetry, final boolean isOpenExternal) {
        webViewManager.onLoginTokenRequested(this);
        if (this.webArgs == null) {
            return;
        }
        webViewManager.onLoaded(this);
        // Clearing pendingLogin here means a login redirect after this token fails instead of
        // requesting another one.
        pendingLogin = false;
        IWebService<GetLoginTokenResponse> service =
                WebSessionWebServiceAPIHelper.createLoginTokenService(this.webArgs, getOrgInfo(), isRetry, isOpenExternal);
        if (service != null) {
            service.setCompleteListener(new OnWebServiceCompleteListener<GetLoginTokenResponse>() {
                @Override
                public void onWebServiceComplete(GetLoginTokenResponse result) {
                    if (getContext() == null) {
                        return;
                    }

                    // When the service says to launch outside the app, an internal organization
                    // goes from (false,false) to (false,true) and then prompts for the browser. An
                    // external organization goes from (false,false) to (true,false) and then
                    // prompts.
                    if(result.isLaunchOutsideApp()) {
                        //For an external organization, retry once before falling back.
                        if(getOrgInfo() != null && getOrgInfo().isExternal() && !isRetry) {
                            requestLoginToken(true, false);
                        } else {
                            webViewManager.reloadContent(MyChartWebViewFragment.this);
                            // SSO POST pages are not opened outside the app; the user sees a toast
                            // and the fragment exits.
                            if (result.isSsoPost()) {
                                ToastUtil.makeText(getContext(), R.string.wp_webview_not_supported, Toast.LENGTH_SHORT).show();
                                if(getComponentHost() != null) {
                                    getComponentHost().setTitleResource(getId());
                                }
                            } else if (getActivity() != null) {
                                if (!isRetry && !isOpenExternal) {
                                    requestLoginToken(false, true);
                                } else {
                                    promptOpenInBrowser(result.getRedirectUrl());
                                }
                            }
                        }
                    } else {
                        webViewManager.reloadContent(MyChartWebViewFragment.this);
                        // Normal success loads the redirect with the returned hosts. SSO responses
                        // POST the query string instead of using GET.
                        navigateToUrl(result.getRedirectUrl(), result.getAllowedHosts(), result.isSsoPost(), result.getQueryString());
                    }
                }
            }).setErrorListener(new OnWebServiceErrorListener() {
                @Override
                public void onWebServiceError(WebServiceFailedException ex) {
                    // Service errors go through onErrorPage, so they are not reported after
                    // closeWithError has run.
                    webViewManager.reloadContent(MyChartWebViewFragment.this);
                    onErrorPage();
                }
            }).run();
        }
    }

    private void navigateToUrl(String urlString, List<String> allowedHosts, final boolean postData, final String postDataAsString) {
        // A blank URL is treated as an error page. currentUrl is set before dispatching, because
        // loadUrlInWebView and the cookie helpers read it.
        if (StringUtils.isBlank(urlString)) {
            onErrorPage();
            return;
        }
        currentUrl = urlString;
        Uri url = Uri.parse(urlString);
        // Before setupWebView creates the client, nothing beyond setting currentUrl happens.
        if (webViewClient != null && url != null) {
            // Only the session path moves the main host to the URL's host; direct-URL fragments
            // keep the host from setupWebView.
            if(url.getHost() != null && webArgs != null) {
                webViewClient.setHost(url.getHost());
            }

            // A null list keeps the hosts that are already set; a non-null list replaces them.
            if(allowedHosts != null) {
                webViewClient.setAllowedHosts(allowedHosts);
            }

            // The web client's classification decides whether the URL is loaded, handed to a
            // handler, opened externally, treated as a login redirect or treated as an error.
            switch (webViewClient.classifyDestination(url)) {
                case MyChartWebsite:
                    loadUrlInWebView(url, true, postData, postDataAsString);
                    break;
                case OtherAllowedWebsite:
                    loadUrlInWebView(url, false, postData, postDataAsString);
                    break;
                case EpicHttp:
                    onEpicHttpLink(url);
                    break;
                case DisallowedWebsite:
                    onDisallowedWebsite(url);
                    break;
                case AllowedPdf:
                    onPdfOpened(url);
                    break;
                case DisallowedPdf:
                case ExternalApp:
                    openExternally(url);
                    break;
                case LoginRedirect:
                    onLoginRedirect();
                    break;
                case Error:
                    onErrorPage();
                    break;
            }
        }
    }

    /**
     * Loads the page's logout link, if there is one, before notifying the listener
     * @param listener Event fires when the work is complete
     */
    private void syncSessionCookies(final OnAsyncActionCompleteListener<Void> listener) {
        //Do not sync if we already have a session established
        if (webArgs != null && WebSessionManager.hasSession(webArgs.getUserContext())) {
            // With a session already in place the listener completes immediately and no logout is
            // loaded.
            listener.onActionComplete(null);
            return;
        }
        // The logout link is read from the page on the UI thread through the bridge. Without the
        // bridge or web args the listener completes at once.
        if (javascriptInterface != null && getActivity() != null && webArgs != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    javascriptInterface.getLogoutLink(new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String logoutLink) {
                            if (!StringUtils.isBlank(logoutLink)) {
                                Uri uri = Uri.parse(currentUrl);
                                webView.loadUrl(uri.getScheme() + "://" + uri.getHost() + logoutLink);
                            }
                            // The listener runs right after the logout load starts, without
                            // waiting for the page to finish.
                            listener.onActionComplete(null);
                        }
                    });
                }
            });
        } else {
            listener.onActionComplete(null);
        }
    }
    //endregion
}
