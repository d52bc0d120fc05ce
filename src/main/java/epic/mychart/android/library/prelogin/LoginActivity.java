/*
 * Shows the login pages, keeps the chosen organization in step with the session, and hands each
 * login to LoginHelper. onRestore reads the organizations and start page from the intent, and
 * initialize builds the pager over the shared servers list. loadData fills that list through a
 * callback, and displayData then shows the pages or opens the picker when there are none. Each
 * login attempt first selects its organization and shows progress, and its result returns to
 * onActivityResult under REQUEST_LOGIN. The static selectedIndex outlives each activity instance
 * and is the fallback page when the intent names none.
 */
package epic.mychart.android.library.prelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * The login screen: a pager with one login page per remembered organization
 * ({@link ServerPagerAdapter} of {@link LoginViewHandler} pages), the switch-organization button
 * that opens the organization picker, and the login workflow of {@link LoginHelper}. A successful
 * login opens the home screen.
 */
public class LoginActivity extends PreLoginMyChartActivity implements TextWatcher, LoginHelper.AuthWorkflowContext {

    /** The ways to log in without the password. */
    public enum SecondaryLoginMethod {
        PASSCODE,
        FINGERPRINT
    }

    /**
     * onActivityResult reads the organization picker's reply under these same two keys, so the
     * picker has to answer with them.
     */
    private static final String EXTRA_SELECTED_INDEX = "epic.mychart.android.library.prelogin.LoginActivity#selectedIndex";
    private static final String EXTRA_SERVERS = "epic.mychart.android.library.prelogin.LoginActivity#servers";
    /**
     * The two request codes let onActivityResult tell a login result from a picker result.
     */
    private static final int REQUEST_ORG_PICKER = 1;
    private static final int REQUEST_LOGIN = 2;

    /** The page of the organization shown. */
    static int selectedIndex = 0;
    /** Set by the organization picker when the remembered organizations changed. */
    static boolean orgSwitchPending = false;

    /**
     * The list is final and refilled in place with clear and addAll, so it stays the same object
     * that initialize hands to the adapter.
     */
    final ArrayList<WebServer> servers = new ArrayList<>();
    String orgsString = "";
    Button switchOrgButton;

    private ViewPager pager;
    private ServerPagerAdapter adapter;
    private DialogFragment fragment;
    private boolean skipKeypad;
    private boolean showResetPassword = true;
    private boolean pagerAccessible = true;
    private boolean orgSwitchingEnabled = true;
    private boolean menuItemsVisible = true;
    private String pendingUrl;

    /**
     * @param index   the page to show, or -1 for none
     * @param servers the organizations to show
     */
    public static Intent createIntent(Context context, int index, ArrayList<WebServer> servers) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_SELECTED_INDEX, index);
        intent.putParcelableArrayListExtra(EXTRA_SERVERS, servers);
        return intent;
    }

    /** Whether the web view shows a page after a completed web (SAML) login. */
    static boolean isSamlLoggedIn(WebView webView) {
        // With no page loaded there is no URL to look up cookies for, so cookies stays null and
        // the check fails.
        String cookies = webView.getUrl() == null ? null : CookieManager.getInstance().getCookie(webView.getUrl());
        return AuthState.isLoggedIn() && !StringUtils.isBlank(cookies);
    }

    //region MyChartActivity

    @Override
    protected void onRestore(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ArrayList<WebServer> given = intent.getParcelableArrayListExtra(EXTRA_SERVERS);
        if (given != null) {
            servers.clear();
            servers.addAll(given);
        }
        // When the extra is absent, the last static selectedIndex is used. Out-of-range values
        // fall back to page 0: with two servers, an index of -1 or 3 becomes 0.
        int index = intent.getIntExtra(EXTRA_SELECTED_INDEX, selectedIndex);
        selectedIndex = index < 0 || index >= servers.size() ? 0 : index;
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.wp_login);
        pager = (ViewPager) findViewById(R.id.wp_login_pager);
        switchOrgButton = (Button) findViewById(R.id.wp_login_switch_organization);
        switchOrgButton.setOnClickListener(new ButtonClickListener(this));
        adapter = new ServerPagerAdapter(this, servers);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                adapter.updatePageAndNeighbors(true, position);
            }
        });
    }

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        return false;
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
    }

    @Override
    protected void saveState(Bundle outState) {
    }

    /** The organizations are known: shows their pages, or the picker when there are none. */
    @Override
    protected void displayData() {
        // The organizations text is refreshed before the adapter is told its data changed.
        orgsString = OrganizationListStore.getOrgsString(this);
        adapter.notifyDataSetChanged();
        // With no remembered organizations, the picker is opened instead of a blank pager.
        if (servers.isEmpty()) {
            openOrgPicker();
            return;
        }
        selectOrgIndex(selectedIndex);
    }

    /** Loads the remembered organizations from the phonebook. */
    @Override
    protected void loadData() {
        List<String> orgIds = OrganizationListStore.getOrganizationIds(this);
        // The callback fills servers later, and isDataLoaded reports true once that list is
        // non-empty.
        OrganizationIdHistory.loadWebServer(this, new ServerListLoadCallback(this, orgIds));
    }

    @Override
    protected boolean isDataLoaded() {
        return !servers.isEmpty();
    }

    @Override
    protected boolean isDataDisplayed() {
        // Returning false means the base class never treats the data as already on screen.
        return false;
    }

    //endregion

    //region Organizations

    int getSelectedIndex() {
        // Before initialize has built the pager, the static index stands in for the current page.
        return pager == null ? selectedIndex : pager.getCurrentItem();
    }

    void selectOrgIndex(int index) {
        // An organization that is not in the list makes indexOf return -1, so startLogin leaves
        // the current selection unchanged.
        if (index < 0 || index >= servers.size()) {
            return;
        }
        selectedIndex = index;
        // The adapter is refreshed before the jump so that the target page exists. The jump is not
        // animated.
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(index, false);
        WebServer server = servers.get(index);
        // Selecting a page also repoints the session, the manager's organization and server URL,
        // and the remembered organization id, so later requests go to this server.
        Session.setServer(this, server);
        MyChartManager.setOrganization(server);
        MyChartManager.setServerUrl(server.getServerEndpoint());
        PreferenceStore.setSystemString("PrefOrgId", server.getOrganizationId());
    }

    void openOrgPicker() {
        // While switching is disabled, this does nothing, even when displayData finds no
        // organizations.
        if (orgSwitchingEnabled) {
            startActivityForResult(new Intent(this, PreferredProvidersActivity.class), REQUEST_ORG_PICKER);
        }
    }

    /**
     * Tells the user that the organization of the page is not known, so it cannot be logged in to.
     */
    void showMissingServerError() {
        showErrorMessage(R.string.wp_generic_servererror);
    }

    void openAccountManagement(AccountManagementWebViewActivity.AccountManagementType type) {
        startActivity(AccountManagementWebViewActivity.createIntent(this, servers.get(getSelectedIndex()), type));
    }

    String getStoredUsername(WebServer server) {
        // Usernames are stored per organization id, and an organization that does not save
        // usernames gets an empty string.
        return server.isSaveUsernameEnabled() ? PreferenceStore.getSystemString("LoginUsername#" + server.getOrganizationId(), "") : "";
    }

    void showSwitchOnboarding() {
        // The onboarding is anchored to the action bar, so it is shown only once the bar has a
        // custom view.
        if (getSupportActionBar() != null && getSupportActionBar().getCustomView() != null) {
            SwitchOrganizationOnboardingView.show(this, this, switchOrgButton, getSupportActionBar());
        }
    }

    boolean isOnboardingShown() {
        return SwitchOrganizationOnboardingView.didShowOnboarding();
    }

    void setPagerLocked(View page, boolean locked) {
        pager.setEnabled(!locked);
    }

    void setPagerAccessible(boolean accessible) {
        pagerAccessible = accessible;
        // An inaccessible pager also hides its pages from accessibility services.
        pager.setImportantForAccessibility(accessible ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    void setOrgSwitchingEnabled(boolean enabled) {
        orgSwitchingEnabled = enabled;
        switchOrgButton.setEnabled(enabled);
    }

    void setMenuItemsVisible(boolean visible) {
        // The flag is applied to each item when onCreateOptionsMenu next inflates the menu.
        menuItemsVisible = visible;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wp_switch_organizations, menu);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(menuItemsVisible);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.LoginMenu_ServerSelect) {
            openOrgPicker();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //endregion

    //region Login

    /**
     * Logs in to the organization with the credentials typed; both fields must be filled in.
     */
    void attemptLogin(WebServer server, TextView usernameView, TextView passwordView) {
        // The username is trimmed but the password is kept as typed, so a password of spaces
        // counts as blank and is rejected.
        String username = usernameView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
            showErrorMessage(getString(R.string.wp_login_alert_missing_credentials,
                    server.getUsernameHint(this), server.getPasswordHint(this)));
            return;
        }
        // The username is stored before the login result is known, so it is kept even when the
        // login then fails.
        if (server.isSaveUsernameEnabled()) {
            PreferenceStore.setSystemString("LoginUsername#" + server.getOrganizationId(), username);
        }
        // startLogin runs first so that the session points at this organization before LoginHelper
        // sends anything.
        startLogin(server);
        LoginHelper.startLogin(this, username, password, true, REQUEST_LOGIN);
    }

    /** Logs in with the token of a web (SAML) login. */
    void attemptLoginWithToken(WebServer server, String username, String token, boolean showProgress) {
        startLogin(server);
        LoginHelper.startLogin(this, username, token, false, REQUEST_LOGIN);
    }

    /** Logs in with this device's passcode (the one entered, in token) or fingerprint. */
    void attemptSecondaryLogin(WebServer server, String username, SecondaryLoginMethod method, String token,
                               LoginViewHandler handler, LoginViewHandler.LoginItemHolder holder) {
        startLogin(server);
        // Only the passcode path passes the entered token. Fingerprint login starts without it.
        if (method == SecondaryLoginMethod.PASSCODE) {
            LoginHelper.startPasscodeLogin(this, token, REQUEST_LOGIN);
        } else {
            LoginHelper.startFingerprintLogin(this, REQUEST_LOGIN);
        }
    }

    private void startLogin(WebServer server) {
        selectOrgIndex(servers.indexOf(server));
        showProgressDialog(getString(R.string.wp_loadingdialog_general), null, false, null);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // The progress dialog shown by startLogin is dismissed whatever the outcome.
            dismissProgress();
            if (resultCode == Activity.RESULT_OK) {
                // On success the home screen is opened and this activity finishes, so back does
                // not return to the login screen.
                startActivity(MyChartManager.getMainActivityIntentInternal(this));
                finish();
            } else {
                LoginHelper.AuthError error = LoginHelper.getAuthError(data);
                // A login the user cancelled resets the page without an error message.
                if (error != LoginHelper.AuthError.UserCanceled) {
                    showErrorMessage(error.getErrorMessage(this));
                }
                adapter.resetPage(getSelectedIndex());
            }
        } else if (requestCode == REQUEST_ORG_PICKER) {
            // A cancelled picker may return no data. Then the current organizations are kept, or
            // the activity finishes when there are none.
            ArrayList<WebServer> picked = data == null ? null : data.<WebServer>getParcelableArrayListExtra(EXTRA_SERVERS);
            if (picked != null) {
                servers.clear();
                servers.addAll(picked);
                int index = data.getIntExtra(EXTRA_SELECTED_INDEX, -1);
                // displayData first reselects the old static index, and the picker's chosen index
                // then overrides it; a missing index of -1 becomes page 0.
                orgSwitchPending = false;
                displayData();
                selectOrgIndex(index < 0 ? 0 : index);
            } else if (servers.isEmpty()) {
                finish();
            }
        }
    }

    //endregion

    //region State of the login pages

    DialogFragment getFragment() {
        return fragment;
    }

    void setFragment(DialogFragment fragment) {
        this.fragment = fragment;
    }

    boolean isSkipKeypad() {
        return skipKeypad;
    }

    void setSkipKeypad(boolean skipKeypad) {
        this.skipKeypad = skipKeypad;
    }

    boolean isShowResetPassword() {
        return showResetPassword;
    }

    void setShowResetPassword(boolean showResetPassword) {
        this.showResetPassword = showResetPassword;
    }

    void setPendingUrl(String url) {
        pendingUrl = url;
    }

    /** Asks a yes/no question; yes opens the pending URL in the browser. */
    void showChoiceDialog(int messageId, int titleId, int yesId, int noId, String url, String appName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getString(messageId, appName));
        // A titleId of 0 means the dialog has no title.
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        // The yes button reads pendingUrl when it is tapped, so setPendingUrl must have been
        // called before the dialog is answered.
        builder.setPositiveButton(yesId, (dialog, which) -> startActivity(AuthState.createIntent(this, pendingUrl, "")))
                .setNegativeButton(noId, null)
                .show();
    }

    //endregion

    //region TextWatcher of the username fields

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    //endregion
}
