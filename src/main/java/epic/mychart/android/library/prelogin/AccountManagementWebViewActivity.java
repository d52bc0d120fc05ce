/*
 * Hosts a branded WebView that runs one server-side account workflow (sign-up, password or
 * username recovery, or password reset) for an organization server passed in the launching intent.
 * createIntent packs the server, the workflow type and any extra query parameters, and onCreate
 * unpacks them. initialize then sets the title and colors, configures the WebView, clears cookies
 * and loads the workflow URL. handleUrl sorts each URL by trying contact schemes first, then
 * default.asp error redirects, then moworkflow signals, which either finish the activity or show a
 * closing alert. The workflowComplete flag decides whether Back asks for confirmation.
 */
package epic.mychart.android.library.prelogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.general.BrandingTheme;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.UrlIntents;
import epic.mychart.android.library.utilities.WebUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Activity to provide webview for account managment related workflow, i.e. sign-up, password-recovery, and username-recovery
 * This webview depends on org choosen by user, therefore prerequisite is to have an access to chosen org's server object
 */
public class AccountManagementWebViewActivity extends PreLoginMyChartActivity {
    /**
     * Enum to define different workflow supported by {@link AccountManagementWebViewActivity}
     */
    public enum AccountManagementType {
        /**
         * Each constant carries a distinct int, so the linear search in getEnum finds at most one
         * match.
         */
        Unknown(0),
        SignUp(1),
        PasswordRecovery(2),
        UsernameRecovery(3),
        ResetPassword(4),
        /**
         * This option triggers reset password workflow due to max password attempts exceeded
         */
        ResetPasswordOnMaxPasswordAttemptsExceeded(5);

        private final int _value;

        AccountManagementType(int value) {
            _value = value;
        }

        /**
         * Returns AccountManagementType for the value
         */
        public static AccountManagementType getEnum(int value) {
            // For example, getEnum(4) returns ResetPassword, and getEnum(9) matches nothing and
            // falls through to Unknown.
            for (AccountManagementType v : values())
                if (v.getValue() == value) return v;
            return Unknown;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * Enum of password recovery error returned in moaction query-parameter
     */
    enum PasswordRecoveryError {
        /**
         * Codes come from the numeric moaction query parameter read in handleDefaultAspRedirect;
         * an unlisted code such as 3 maps to Unknown, which closes the workflow instead of showing
         * an alert.
         */
        Unknown(0),
        LoginInactive(4),
        LoginDeleted(5),
        LoginExpired(6),
        UnauthWebsite(7),
        ProxyOnly(15);

        private final int _value;

        PasswordRecoveryError(int value) {
            _value = value;
        }

        /**
         * Returns PasswordRecoveryError enum for the value
         */
        public static PasswordRecoveryError getEnum(int value) {
            for (PasswordRecoveryError v : values())
                if (v.getValue() == value) return v;
            return Unknown;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * Read from the intent and restored from saved state; it supplies the workflow URLs, username
     * and password labels, format options, phone number and branding colors.
     */
    private WebServer server;
    /**
     * initialize, loadWorkflowUrl and onBackPressed all switch on this value, so it must be
     * non-null before initialize runs.
     */
    private AccountManagementType type;
    /**
     * Stays null unless the caller asked for the max-attempts reset; each entry is appended to the
     * workflow URL ahead of lang.
     */
    private HashMap<String, String> queryParams;
    /**
     * Set when a URL carries moworkflow=complete; once it is true, Back leaves without the
     * confirmation dialog.
     */
    private boolean workflowComplete;
    private WebView webView = null;
    /**
     * The loader and the overlay are hidden together with the WebView whenever the activity shows
     * a closing alert or finishes.
     */
    View loadingContainer;
    View webViewOverlay;

    // Constants
    private static final String EXTRA_SERVER = "extrasserver";
    private static final String EXTRA_ACCOUNT_MANAGEMENT_TYPE = "AcctMgmtType";
    private static final String EXTRA_ACCOUNT_MANAGEMENT_QUERY_PARAM = "queryparams";

    /**
     * Use this method to get the proper intent that will create this activity
     * Note: queryParams shall be used to append query string, query string will be {key=value} pair
     *
     * @param type   AccountManagementType enum to define what workflow this activity will perform
     */
    public static Intent createIntent(Context context, WebServer server, AccountManagementType type) {
        Intent intent = new Intent(context, AccountManagementWebViewActivity.class);
        // The server is cast to Parcelable for putExtra, so WebServer must implement it; the enum
        // travels as a Serializable.
        intent.putExtra(EXTRA_SERVER, (Parcelable) server);
        intent.putExtra(EXTRA_ACCOUNT_MANAGEMENT_TYPE, type);
        // Only the max-attempts variant adds a parameter, so its URL ends up with maxpassfail=1 as
        // well as lang.
        if (type == AccountManagementType.ResetPasswordOnMaxPasswordAttemptsExceeded) {
            HashMap<String, String> queryParams = new HashMap<>();
            queryParams.put("maxpassfail", "1");
            intent.putExtra(EXTRA_ACCOUNT_MANAGEMENT_QUERY_PARAM, queryParams);
        }
        return intent;
    }

    @Override
    protected boolean hasCustomActionBar() {
        return true;
    }

    /**
     * The base class's data-loading hooks are stubbed out because the content comes from the
     * loaded page, not from retained or loaded data.
     */
    @Override
    protected boolean restoreRetainedData(Object state) { return false; }
    @Override
    protected boolean isDataLoaded() { return false; }
    @Override
    protected Object createHostState() { return null; }
    @Override
    protected void displayData() { }
    @Override
    protected void loadData() { }
    @Override
    protected boolean isDataDisplayed() { return false; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read right after super.onCreate; initialize looks up views in this layout, so
        // it depends on setContentView having run.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            server = intent.getParcelableExtra(EXTRA_SERVER);
            type = (AccountManagementType) intent.getSerializableExtra(EXTRA_ACCOUNT_MANAGEMENT_TYPE);
            // Unchecked cast; the extra is absent for every type except the max-attempts reset,
            // which leaves queryParams null.
            queryParams = (HashMap) intent.getSerializableExtra(EXTRA_ACCOUNT_MANAGEMENT_QUERY_PARAM);
        }
        setContentView(R.layout.wp_web_view_with_loader);
    }

    @Override
    protected void initialize() {
        // Both recovery types share one title string, filled with the server's password or
        // username label; both reset variants share another. Unknown leaves the title unchanged.
        switch (type) {
            case SignUp:
                setTitle(getString(R.string.wp_prelogin_signup_title));
                break;
            case PasswordRecovery:
                setTitle(getString(R.string.wp_prelogin_recover_username_or_password, server.getPasswordHint(this)));
                break;
            case UsernameRecovery:
                setTitle(getString(R.string.wp_prelogin_recover_username_or_password, server.getUsernameHint(this)));
                break;
            case ResetPasswordOnMaxPasswordAttemptsExceeded:
            case ResetPassword:
                setTitle(getString(R.string.wp_alert_option_reset_password_on_invalid_credentials, server.getPasswordHint(this)));
                break;
            default:
                break;
        }
        // The colors come from the chosen server; the status bar is recolored only when an action
        // bar exists.
        BrandingTheme brandingTheme = new BrandingTheme(this, server);
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(brandingTheme.getActionBarColor()));
            BrandedViewUtil.setStatusBarColor(this, brandingTheme.getStatusBarColor());
        }

        webView = (WebView)findViewById(R.id.wp_webview);
        loadingContainer = findViewById(R.id.Loading_Container);
        webViewOverlay = findViewById(R.id.wp_webview_overlay);

        webView.setVisibility(View.VISIBLE);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setBuiltInZoomControls(false);
        webView.setOnLongClickListener(new ConsumeLongClickListener(this));

        // A null result from either overridable factory leaves the WebView's default client in
        // place.
        WebChromeClient wcc = createChromeClient();
        if (wcc != null) {
            webView.setWebChromeClient(wcc);
        }

        WebViewClient wvc = createWebViewClient();
        if (wvc != null) {
            webView.setWebViewClient(wvc);
        }

        // Cookies are wiped before the first load so the workflow does not begin with cookies from
        // an earlier session.
        clearCookies();

        loadWorkflowUrl();
    }

    /**
     * Clear all web view cookies before the workflow starts.
     */
    public void clearCookies() {
        // API 22 and later use the asynchronous CookieManager removal followed by flush; older
        // releases go through CookieSyncManager, whose sync call writes the removal to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            final CookieSyncManager syncManager = CookieSyncManager.createInstance(this);
            syncManager.startSync();
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            syncManager.stopSync();
            syncManager.sync();
        }
    }

    @Override
    protected void saveState(Bundle savedInstanceState) {
        // Only the server is saved; type and queryParams are read again from the relaunch intent
        // in onCreate.
        savedInstanceState.putParcelable(EXTRA_SERVER, server);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        server = savedInstanceState.getParcelable(EXTRA_SERVER);
    }

    /**
     * Set up with proper url and load the url on ChromeClient
     */
    private void loadWorkflowUrl() {
        // Starts empty so that Unknown, or a server with no URL for this type, reaches the blank
        // check and ends with the server error.
        String workflowUrl = "";

        switch (type) {
            case SignUp:
                workflowUrl = server.getSignUpUrl();
                break;
            case PasswordRecovery:
            case ResetPasswordOnMaxPasswordAttemptsExceeded:
            case ResetPassword:
                workflowUrl = server.getPasswordRecoveryUrl();
                break;
            case UsernameRecovery:
                workflowUrl = server.getUsernameRecoveryUrl();
                break;
            default:
                break;
        }

        if (StringUtils.isBlank(workflowUrl)) {
            // If there's no link to a workflow, it's now an error.
            showServerErrorAndFinish();
            return;
        }
        workflowUrl = WebUtils.ensureHttpScheme(workflowUrl);

        String language = Locale.getDefault().getLanguage();
        String country = "";
        HashMap<String, String> formatSettings = server.getOptions();
        // The country is the part of FORMATTERLOCALE after its first hyphen. For example, device
        // language fr with en-CA gives lang=fr-CA. A value with no hyphen gives indexOf -1, so the
        // whole value is used. Without the option the country is empty, giving lang=fr-.
        if (formatSettings.containsKey("FORMATTERLOCALE")) {
            String dateLocale = formatSettings.get("FORMATTERLOCALE");
            country = dateLocale.substring(dateLocale.indexOf('-') + 1);
        }
        Uri uri = Uri.parse(workflowUrl);
        if (queryParams != null) {
            // Parameters are appended in HashMap iteration order, and lang always comes last;
            // Uri.Builder encodes each key and value.
            for (String key : queryParams.keySet()) {
                uri = uri.buildUpon().appendQueryParameter(key, queryParams.get(key)).build();
            }
        }
        uri = uri.buildUpon().appendQueryParameter("lang", language + "-" + country).build();
        webView.loadUrl(uri.toString());
    }

    /**
     * Create a {@link WebChromeClient}, override this method to create subclass of the WebChromeClient
     *
     * @return a WebChromeClient
     */
    protected WebChromeClient createChromeClient() {
        return new ErrorTitleChromeClient(this);
    }

    /**
     * Create a {@link WebViewClient}, override this method to create subclass of the WebViewClient
     *
     * @return a WebViewClient
     */
    protected WebViewClient createWebViewClient() {
        return new AccountWebViewClient(this);
    }

    /**
     * Method to handle url, return false if the url was handled by this activity, otherwise return true
     *
     * @param newUrl String url
     * @return boolean true or false
     */
    boolean handleUrl(Uri newUrl) {
        // The return value is the reverse of the helpers' results: false means this activity
        // consumed the URL and true means it did not, so a null URL counts as not handled.
        if (newUrl == null) {
            return true;
        }

        // Order matters: a contact scheme or a default.asp redirect is consumed before moworkflow
        // is ever inspected.
        if (handleContactScheme(newUrl)) {
            return false;
        }

        if (handleDefaultAspRedirect(newUrl)) {
            return false;
        }

        // moworkflow=complete only sets the flag, and the helper returns false for it, so that URL
        // still comes back as not handled (true).
        return !handleMoWorkflow(newUrl);
    }

    /**
     * Handle the moworkflow query-param, closing the workflow or showing the completion alert
     *
     * @param newUrl Uri url
     * @return boolean whether or not this is handled
     */
    private boolean handleMoWorkflow(Uri newUrl) {
        Set<String> queryParamSet = newUrl.getQueryParameterNames();

        // A moworkflow parameter that is present but blank, or any value outside the four cases,
        // is left unhandled.
        if (queryParamSet.contains("moworkflow")) {
            final String value = newUrl.getQueryParameter("moworkflow");
            if (StringUtils.isBlank(value)) {
                return false;
            }

            switch (value) {
                case "completeandclose":
                    // completeandclose finishes at once with no message; the two completion alerts
                    // below instead keep the activity until the dialog is acted on.
                    hideWebViewAndFinish();
                    return true;

                case "signupcomplete":
                    showAlert(getString(R.string.wp_prelogin_signup_complete_title),
                            getString(R.string.wp_prelogin_signup_complete_message,
                                    server.getUsernameHint(this),
                                    server.getPasswordHint(this)));
                    return true;

                case "passwordresetcomplete":
                    showAlert(getString(R.string.wp_prelogin_password_recover_complete_title),
                            getString(R.string.wp_prelogin_password_recover_complete_message,
                                    server.getPasswordHint(this)));
                    return true;

                case "complete":
                    // Marks the workflow done without consuming the URL, so later Back presses
                    // skip the leave confirmation.
                    workflowComplete = true;
                    break;
            }
        }
        return false;
    }

    /**
     * If the Uri contains a Contact click-to-dial scheme, then it should be rerouted to the device
     * and return true in order to propagate to pick an intent that can handle that scheme.
     *
     * @param newUrl Uri uri
     * @return boolean whether or not this is handled
     */
    private boolean handleContactScheme(Uri newUrl) {
        // getScheme returns null for a relative URI, which the blank check rejects.
        String scheme = newUrl.getScheme();
        if (StringUtils.isBlank(scheme)) {
            return false;
        }

        // Only mailto, tel and sms are rerouted, compared case-sensitively; the resulting intent
        // is launched through AuthState rather than loaded in the WebView.
        if (scheme.equals("mailto") || scheme.equals("tel") || scheme.equals("sms")) {
            AuthState.launchIntent(AccountManagementWebViewActivity.this, UrlIntents.createIntent(newUrl, null), "UNKNOWN", false, 0, CustomFeature.FeatureType.UNKNOWN);
            return true;
        }
        return false;
    }

    /**
     * Handle default.asp redirect with proper error handling if moaction or action query-param is provided
     *
     * @param newUrl Uri uri
     * @return boolean - whether or not it is default asp page
     */
    private boolean handleDefaultAspRedirect(Uri newUrl) {
        // Matching uses only the last path segment, so both /app/default.asp and /default.asp
        // qualify, compared case-sensitively.
        String path = newUrl.getPath();
        if (StringUtils.isBlank(path)) {
            return false;
        }

        final String page = path.substring(path.lastIndexOf('/') + 1);

        // handling of default.asp redirect with moaction and action query-param
        if (page.equals("default.asp") && StringUtils.isBlank(newUrl.getQueryParameter("token"))) { // there is no token returned, this is an error page
            final String title = getString(R.string.wp_generic_alert_title);
            // moaction takes precedence over action; when neither is present the workflow closes
            // without a message.
            final String moActionStr = newUrl.getQueryParameter("moaction");
            final String actionStr = newUrl.getQueryParameter("action");
            if (!StringUtils.isBlank(moActionStr)) {
                try {
                    // A non-numeric moaction raises NumberFormatException and an unlisted code
                    // hits default, and both close the activity. For example, moaction=7 shows the
                    // unauthorized-site alert, while moaction=abc finishes.
                    final PasswordRecoveryError action = PasswordRecoveryError.getEnum(Integer.parseInt(moActionStr));
                    switch (action) {
                        case LoginInactive:
                            showAlert(title, getString(R.string.wp_prelogin_recover_password_error_login_inactive));
                            break;
                        case LoginExpired:
                            showAlert(title, getString(R.string.wp_prelogin_recover_password_error_login_expired));
                            break;
                        case LoginDeleted:
                            showAlert(title, getString(R.string.wp_prelogin_recover_password_error_login_deleted));
                            break;
                        case UnauthWebsite:
                            showAlert(title, getString(R.string.wp_prelogin_recover_password_error_unauth));
                            break;
                        case ProxyOnly:
                            showAlert(title, getString(R.string.wp_prelogin_recover_password_error_login_proxy_only));
                            break;
                        // errors that are not handled here close the workflow
                        default:
                            hideWebViewAndFinish();
                            break;
                    }
                }
                catch (NumberFormatException exception) {
                    hideWebViewAndFinish();
                }
            } else if (!StringUtils.isBlank(actionStr)) {
                // Any other action value is consumed with no alert and no finish, leaving the
                // activity as it is.
                if (actionStr.equalsIgnoreCase("novalidoptions")) {
                    showAlert(title, getString(R.string.wp_prelogin_no_valid_options, server.getPhone()));
                }
            } else {
                hideWebViewAndFinish();
            }
            // Every tokenless default.asp URL is reported as handled, whichever branch ran above.
            return true;
        }
        return false;
    }

    /**
     * This is the shared exit for completion and for unrecoverable redirects; the WebView, overlay
     * and loader are hidden first so the page does not stay visible while the activity closes.
     */
    final void hideWebViewAndFinish() {
        webView.setVisibility(View.INVISIBLE);
        webViewOverlay.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        finish();
    }

    /**
     * Used when the server has no URL for the chosen workflow; a short toast is the only feedback
     * before finish.
     */
    final void showServerErrorAndFinish() {
        final CharSequence errorMessage = getText(R.string.wp_generic_servererror);

        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Custom alert with a single option to go back to previous activity
     *
     * @param msg String alert Message
     */
    private void showAlert(String title, String msg) {
        // A tap outside does not cancel the dialog. Its OK button and dismiss listener both
        // receive this activity. The WebView, overlay and loader are hidden right after show, so
        // only the dialog stays visible.
        final AlertDialog alert = new AlertDialog.Builder(this).create();

        alert.setTitle(title);
        alert.setMessage(msg);
        alert.setCanceledOnTouchOutside(false);

        ActivityRetryClickListener closeListener = new ActivityRetryClickListener(this);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.wp_generic_ok), closeListener);

        ActivityDismissListener dismissListener = new ActivityDismissListener(this);
        alert.setOnDismissListener(dismissListener);
        alert.show();
        webView.setVisibility(View.INVISIBLE);
        webViewOverlay.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Until a page signals moworkflow=complete, Back shows a confirmation with Stay and Leave
        // buttons; for Unknown the dialog has a title but no message.
        if (!workflowComplete) {
            final AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(getString(R.string.wp_prelogin_leave_workflow_title));
            switch (type) {
                case SignUp:
                    alert.setMessage(getString(R.string.wp_prelogin_leave_signup));
                    break;
                case PasswordRecovery:
                case ResetPasswordOnMaxPasswordAttemptsExceeded:
                case ResetPassword:
                    alert.setMessage(getString(R.string.wp_prelogin_leave_password_recovery, server.getPasswordHint(this)));
                    break;
                case UsernameRecovery:
                    alert.setMessage(getString(R.string.wp_prelogin_leave_username_recovery, server.getUsernameHint(this)));
                    break;
                default:
                    break;
            }
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.wp_prelogin_workflow_stay_button), new DismissDialogClickListener(this));
            alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.wp_prelogin_workflow_leave_button), new CloseActivityClickListener(this));
            alert.show();
        } else {
            super.onBackPressed();
        }
    }
}
