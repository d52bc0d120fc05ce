/*
 * Binds and drives one organization's login page within a paged login screen, working on views
 * inflated per server. A per-view holder cached in the view's tag keeps references to the page's
 * controls, plus the username and passcode read from the device store. Most entry points first
 * fetch that holder and return early when the view or tag is missing. bindLoginItem builds the
 * holder and sets up either the embedded web login or the native username/password form. It then
 * colors controls from the server's branding and chooses passcode or password mode. Passcode
 * entry, fingerprint prompting, banner loading and web view back navigation all work through the
 * same holder, and the web view's tag carries an animation state that the hidden-state checks
 * read.
 */
package epic.mychart.android.library.prelogin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.BrandingTheme;
import epic.mychart.android.library.general.SamlWebSessionManager;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.PermissionUtils;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.ThisDeviceStore;
import epic.mychart.android.library.utilities.UriFileUtil;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Handles the view of a Login Item within the LoginActivity.
 *
 */
class LoginViewHandler {
    /**
     * Owning activity; supplies resources, dialogs, stored flags such as skip-keypad and
     * reset-password, the pager lock and the secondary-login call, and is registered as the
     * username text watcher.
     */
    final LoginActivity activity;
    /**
     * Recomputed at the start of every bindLoginItem from the screen size bucket, so it is false
     * until the first bind. Only the extra-large bucket counts as a tablet; a large screen is
     * treated as a phone.
     */
    private boolean isTablet;

    /**
     * Contains the member variables used in the viewholder pattern
     *
     *
     */
    class LoginItemHolder {
        ScrollView backgroundScrollView;
        LinearLayout usernameRoot;
        TextView usernameText;
        TextView passwordText;
        TextView nameText;
        Button loginButton;
        ImageView bannerImage;
        CheckBox rememberUserCheckBox;
        String bannerUrl;
        ScrollView loginScrollView;
        WebView webView;
        LoginWebViewClient webViewClient;
        /**
         * Its layout params are replaced with a zero-width weighted LinearLayout.LayoutParams by
         * updateLayoutWeights on each orientation or mode change.
         */
        ViewGroup container;    //Ancestor which holds all other Views.
        /**
         * setAccessibilityImportant switches this between AUTO and NO_HIDE_DESCENDANTS, which
         * hides the whole subtree from accessibility services while another page is in front.
         */
        ViewGroup root;    //Ancestor which holds all other Views; its accessibility importance is toggled.
        Button newAppButton;
        ProgressBar urlLoadingBar;
        ViewGroup loginControls;
        TextView signUpLabel;
        Button signUpButton;
        Button recoveryButton;
        LinearLayout signUpRoot;
        View accountManagementDivider;
        View secondaryLoginDivider;
        /**
         * Same view object as loginControls, cast to LinearLayout so it can be shown and hidden
         * together with the mode switches.
         */
        LinearLayout loginControlsLayout;

        ProgressBar imageLoadingBar;
        View loadingContainer;

        Button passcodeButton;   //The Use Keypad button
        LinearLayout passcodeContainer; //Container for the passcode number pad.
        LinearLayout passcodeRoot; //Root of the passcode screen, shown or hidden by login mode.
        RelativeLayout passcodeLayout;
        EditText passcodeText; //The textbox for the passcode digits
        ImageButton clearPasscodeButton;  //The Clear X button
        TextView passcodePrompt; //The passcode prompt label

        Button fingerprintButton;   //The Use Fingerprint button
        ImageButton passcodeFingerprintButton;  //The Use Fingerprint [keypad version] button
        LinearLayout secondaryLoginButtonGroup; //LinearLayout containing buttons in passcode screen.

        /**
         * Filled from the device store by updatePasscodeFlags when a passcode or fingerprint is
         * set up. It is passed to attemptSecondaryLogin along with the entered passcode.
         */
        String username;   //Contains a username
        /**
         * Stored passcode that onPasscodeDigitPressed compares against the four entered digits; it
         * stays null when no passcode is stored.
         */
        String passcode;   //Stored passcode
        /**
         * Set only when the holder is first created, so later binds of the same view keep the
         * first server's id. showPasswordLogin uses it to clear stored auth state and to test for
         * SAML login.
         */
        String serverId;   //WebServerId of the server this view is bound to.
        String serverName;   //Name of the server

        /**
         * Returns the enclosing handler so listener code that holds only a holder can call back
         * into the handler that built it.
         */
        LoginViewHandler getHandler() {
            return LoginViewHandler.this;
        }
    }

    LoginViewHandler(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the username/password controls
     *
     * @param holder The Holder containing the references to UI elements
     */
    private void showLoginControls(LoginItemHolder holder) {
            // Only shows the container; whether it stays visible afterwards depends on
            // updatePasscodeFlags and showLoginMode, which run later in the bind.
            holder.loginControls.setVisibility(View.VISIBLE);
    }

    /**
     * Gets the holder of the view, creating it the first time the view is bound.
     *
     * @param selectedView The currently selected view for this login item.
     * @param server       The WebServer
     */
    private LoginItemHolder getOrCreateHolder(View selectedView, WebServer server) {
        // The holder is cached as the view's tag, so the findViewById lookups below run once per
        // inflated view rather than on every bind.
        LoginItemHolder holder = (LoginItemHolder) selectedView.getTag();

        // See if this is the first time this view has been bound.
        if (null == holder) {
            holder = new LoginItemHolder();
            holder.backgroundScrollView = (ScrollView) selectedView.findViewById(R.id.wp_Loginitem_Background_Scrollview);
            holder.usernameRoot = (LinearLayout) selectedView.findViewById(R.id.wp_LoginItem_UsernameRoot);
            holder.usernameText = (TextView) selectedView.findViewById(R.id.wp_LoginItem_txtUserName);
            // Replaces any filters set in the layout with this single character-set filter for the
            // username field.
            holder.usernameText.setFilters(new InputFilter[]{new CharacterSetInputFilter(activity)});
            holder.passwordText = (TextView) selectedView.findViewById(R.id.wp_LoginItem_txtPassword);
            holder.nameText = (TextView) selectedView.findViewById(R.id.wp_LoginItem_Name);
            holder.loginButton = (Button) selectedView.findViewById(R.id.wp_LoginItem_btnLogin);
            holder.bannerImage = (ImageView) selectedView.findViewById(R.id.wp_LoginItem_BannerImg);
            holder.loadingContainer = selectedView.findViewById(R.id.wp_LoginItem_LoadingContainer);
            holder.imageLoadingBar = (ProgressBar) selectedView.findViewById(R.id.wp_LoginItem_ImageLoading);
            holder.rememberUserCheckBox = (CheckBox) selectedView.findViewById(R.id.wp_loginitem_rememberuser);
            holder.loginScrollView = (ScrollView) selectedView.findViewById(R.id.wp_LoginItem_ScrollView);
            holder.webView = (WebView) selectedView.findViewById(R.id.wp_LoginItem_WebView);
            holder.container = (ViewGroup) selectedView.findViewById(R.id.wp_LoginItem_Container);
            holder.root = (ViewGroup) selectedView.findViewById(R.id.wp_LoginItem_Root);
            holder.newAppButton = (Button) selectedView.findViewById(R.id.wp_loginitem_newapptxt);
            holder.loginControls = (ViewGroup) selectedView.findViewById(R.id.wp_loginitem_logincontrols);
            holder.urlLoadingBar = (ProgressBar) selectedView.findViewById(R.id.wp_LoginItem_UrlLoading);
            holder.loginControlsLayout = (LinearLayout) holder.loginControls;
            holder.passcodeButton = (Button) selectedView.findViewById(R.id.wp_LoginItem_btnPasscode);
            holder.fingerprintButton = (Button) selectedView.findViewById(R.id.wp_LoginItem_btnFingerprint);
            holder.passcodeFingerprintButton = (ImageButton) selectedView.findViewById(R.id.Passcode_Button_FingerPrint);
            holder.passcodeContainer = (LinearLayout) selectedView.findViewById(R.id.wp_LoginItem_PasscodeContainer);
            holder.passcodeRoot = (LinearLayout) selectedView.findViewById(R.id.wp_LoginItem_PasscodeRoot);
            holder.passcodeLayout = (RelativeLayout) selectedView.findViewById(R.id.Passcode_Layout);
            holder.passcodeText = (EditText) selectedView.findViewById(R.id.Passcode_Text);
            holder.clearPasscodeButton = (ImageButton) selectedView.findViewById(R.id.Passcode_Button_Clear);
            holder.passcodePrompt = (TextView) selectedView.findViewById(R.id.Passcode_Prompt);
            holder.secondaryLoginDivider = selectedView.findViewById(R.id.wp_sec_login_divider);
            holder.secondaryLoginButtonGroup = (LinearLayout) selectedView.findViewById(R.id.wp_secondarylogin_btn_group);

            // Server id and name are captured only here at creation. A null server is allowed only
            // when the view already carries a holder; otherwise these calls would be made on null.
            holder.serverId = server.getId();
            holder.serverName = server.getDisplayName();

            // Tagging happens before the sign-up lookups below; those still run on the same
            // holder, since the tag is not read again until a later call.
            selectedView.setTag(holder);

            //Sign up
            holder.signUpButton = (Button) selectedView.findViewById(R.id.wp_LoginItem_btnSignUp);
            holder.recoveryButton = (Button) selectedView.findViewById(R.id.wp_LoginItem_btnForgotUsernamePassword);
            holder.signUpLabel = (TextView) selectedView.findViewById(R.id.wp_LoginItem_signUpLabel);
            holder.signUpRoot = (LinearLayout) selectedView.findViewById(R.id.wp_LoginItem_SignUpRoot);
            holder.accountManagementDivider = selectedView.findViewById(R.id.acct_mgmgt_divider);
        }
        //The server is null when only the banner is being updated
        if (null != server){
            // Refreshed on every call with a server, so a rebind picks up a changed login image
            // URL even though the other fields are not re-read.
            holder.bannerUrl = server.getLoginImageUrl();
        }

        return holder;
    }

    /**
     * Sets the Hide/Show Username checkbox
     */
    void updateRememberUser(View itemView, WebServer server){
        // Does nothing for an unbound view. When a holder exists, the server must not be null
        // because its save-username flag is read directly.
        if (itemView != null){
            LoginItemHolder holder = (LoginItemHolder) itemView.getTag();
            if (holder != null) {
                holder.rememberUserCheckBox.setChecked(server.isSaveUsernameEnabled());
            }
        }
    }


    private void showPasscodeLockedDialog(LoginItemHolder holder) {
        // Shown when one wrong passcode attempt remains. The positive button has no listener, so
        // it only dismisses the dialog. The negative button hands the holder to
        // PasswordPromptClickListener to switch login method.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle(R.string.wp_login_passcode_oneattemptremaining_alert_title)
                .setMessage(activity.getString(R.string.wp_login_alert_passcode_wrong_can_try))
                .setPositiveButton(R.string.wp_login_alert_tryagain, null)
                .setNegativeButton(R.string.wp_login_alert_switch_login_method, new PasswordPromptClickListener(this, holder));

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    /**
     * Determines whether or not web login is enabled for the LoginItem represented in the selectedView.
     *
     * @param selectedView The Login Item view set as the current item.
     * @param server The server used for the selected view
     * @return Whether the it is using web login.
     */
    private boolean isWebLoginEnabled(View selectedView, WebServer server) {
        // True only for a view that has been bound (its tag is a holder) and whose server reports
        // itself available. server must be non-null, since it is dereferenced once selectedView
        // passes its check. Unbound or absent views make every web-login path in this class a
        // no-op.
        return selectedView != null &&
                server.isAvailable(selectedView.getContext()) &&
                selectedView.getTag() != null &&
                selectedView.getTag() instanceof LoginItemHolder;
    }

    public void onConfigurationChanged(View selectedView) {
        if (selectedView == null) {
            return;
        }
        LoginItemHolder holder = (LoginItemHolder) selectedView.getTag();
        if (holder == null) {
            return;
        }

        // Reads the orientation from the activity's current resources rather than from a passed
        // Configuration, so it can also be called right after a bind.
        int newOrientation = activity.getResources().getConfiguration().orientation;

        // Weights go first, then the pad orientation; both read passcodeRoot visibility, so
        // showLoginMode must have set the mode before this runs to get the right layout.
        updateLayoutWeights(holder, newOrientation);

        updatePasscodeOrientation(holder, newOrientation);
    }

    final void adjustNameLayout(LoginItemHolder holder) {
        // Hides the banner and its spinner and centers the name text vertically in its
        // RelativeLayout parent; the cast assumes that parent type.
        holder.bannerImage.setVisibility(View.GONE);
        holder.imageLoadingBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        holder.nameText.setLayoutParams(nameParams);
    }


    private void updatePasscodeOrientation(LoginItemHolder holder, int orientation) {

        // Only phones with the passcode pad showing are adjusted; tablets keep the pad's layout
        // orientation as inflated.
        if (holder.passcodeRoot.getVisibility() == View.VISIBLE && !isTablet) {
            //Set orientation
            int vertical = orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
            // LinearLayout.VERTICAL is 1 and HORIZONTAL is 0, so portrait stacks the pad contents
            // vertically and landscape lays them side by side.
            holder.passcodeContainer.setOrientation(vertical);
            holder.passcodeContainer.invalidate();
        }
    }

    private void launchPasscodeLogin(LoginItemHolder holder, WebServer server) {
        // Sends the stored username and the four typed digits to the activity, passing this
        // handler and holder so the activity can report back on the same page.
        activity.attemptSecondaryLogin(server, holder.username, LoginActivity.SecondaryLoginMethod.PASSCODE, holder.passcodeText.getText().toString(), this, holder);
    }

    private void showPasswordLogin(LoginItemHolder holder, WebServer server) {
        //Remove credential from store
        ThisDeviceStore.clearAuthState(activity, holder.serverId);
        holder.passcodeButton.setVisibility(View.GONE);

        if(WebServer.isSamlLogin(holder.serverId)) {
            LoginWebViewClient client = holder.webViewClient;
            if(client != null) {
                // When SAML login is used, the web view reloads the custom login URL, and the
                // client is told to clear history when that load finishes so the user cannot go
                // back into the earlier page.
                client.setClearHistoryOnFinish(true);
            }
            holder.webView.loadUrl(server.getCustomLoginUrl(activity));
            activity.isOnboardingShown();
        }

        // Always ends in password mode, which also clears the password field and sets the
        // skip-keypad flag.
        showLoginMode(holder, LoginMode.PASSWORD);
    }

    void removeUsernameWatcher(View selectedView) {
        if (selectedView != null) {
            LoginItemHolder holder = (LoginItemHolder) selectedView.getTag();
            if (holder != null) {
                // Each bindLoginItem adds the activity as a text watcher again, so callers use
                // this to detach it from a page.
                holder.usernameText.removeTextChangedListener(activity);
            }
        }
    }

    /**
     * Binds the login item
     * @param selectedView The selected view for the login item
     * @param server the server used to bind the selected view to the LoginItemHolder
     * @param selectedItem the index of the currently selected view
     */
    public void bindLoginItem(View selectedView, final WebServer server, int selectedItem) {
        // Masking screenLayout gives the size bucket (small through xlarge); only values at or
        // above XLARGE set isTablet, which later layout steps read.
        isTablet = (selectedView.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;

        // Get or create the holder, and a handle to the brand
        LoginItemHolder holder = getOrCreateHolder(selectedView, server);
        BrandingTheme theme = new BrandingTheme(activity, server);

        // Bind each control
        bindNewAppButton(server, holder);
        // The web view is configured before the listeners and form. If the server is available,
        // this hides the native form's scroll view, and that visibility decides later whether the
        // fingerprint prompt may open.
        configureWebView(server, holder, selectedItem);
        attachListeners(server, holder);
        showLoginControls(holder);
        bindCredentialHints(server, holder);
        loadBanner(server, holder, selectedView);
        // Fresh view ids are generated on each bind, so focus links point at this page's fields
        // rather than at same-id fields inflated for other pages.
        assignFocusIds(holder);

        // The outer background scroller is disabled so only the inner login scroll view scrolls.
        holder.backgroundScrollView.setEnabled(false);
        // Focus goes to the username when it is blank, for example on first use; with a stored
        // username it goes straight to the password.
        if (StringUtils.isBlank(holder.usernameText.getText().toString())) {
            holder.usernameText.requestFocus();
        }
        else {
            holder.passwordText.requestFocus();
        }

        // Sign up
        if (StringUtils.isBlank(server.getSignUpUrl())) {
            holder.signUpButton.setVisibility(View.GONE);
            holder.signUpLabel.setVisibility(View.GONE);
            holder.accountManagementDivider.setVisibility(View.GONE);
        }
        else {
            holder.signUpButton.getBackground().setColorFilter(ViewUtils.getColorSafe(selectedView.getContext(), R.color.Branding_SignUpButtonColor), PorterDuff.Mode.MULTIPLY);
            holder.signUpButton.setTextColor(ViewUtils.getColorSafe(selectedView.getContext(), R.color.Branding_SignUpButtonTextColor));
            holder.signUpLabel.setTextColor(BrandedViewUtil.getContrastingTextColor(theme.getBrandColor()));
        }

        // Icon coloring for other views
        Drawable forgotPasswordDrawable =
                selectedView.getContext().getDrawable(R.drawable.wp_password_forgot_icon);
        // The same contrasting text color is reused for the forgot-password icon, the recovery
        // text and both dividers so they stay readable on the brand background.
        BrandedViewUtil.applyColorFilter(
                forgotPasswordDrawable,
                BrandedViewUtil.getContrastingTextColor(theme.getBrandColor())
        );

        int drawableSize =
                (int) selectedView
                        .getContext()
                        .getResources()
                        .getDimension(R.dimen.wp_card_button);

        // Bounds must be set explicitly because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws the drawable at whatever bounds it already has.
        forgotPasswordDrawable.setBounds(0, 0, drawableSize, drawableSize);
        holder.recoveryButton.setCompoundDrawables(forgotPasswordDrawable, null, null, null);
        holder.recoveryButton.setTextColor(BrandedViewUtil.getContrastingTextColor(theme.getBrandColor()));
        holder.accountManagementDivider.setBackgroundColor(BrandedViewUtil.getContrastingTextColor(theme.getBrandColor()));
        holder.secondaryLoginDivider.setBackgroundColor(BrandedViewUtil.getContrastingTextColor(theme.getBrandColor()));

        // Forgot username/password stuff
        if (!StringUtils.isBlank(server.getUsernameRecoveryUrl()) &&
                !StringUtils.isBlank(server.getPasswordRecoveryUrl())) {
            // With both recovery URLs configured, the button carries one combined label; the
            // choice between them is made later in showRecoverySelectorDialog.
            holder.recoveryButton.setText(
                    activity.getString(
                    R.string.wp_login_recover_usernamepassword_button_title,
                    server.getPasswordHint(activity),
                    server.getUsernameHint(activity))
            );
        }
        else {
            // With only one recovery URL configured, the button gets a single-option label; if
            // neither URL is set, the button and both dividers are hidden.
            if(!StringUtils.isBlank(server.getUsernameRecoveryUrl())) {
                holder.recoveryButton.setText(
                        activity.getString(R.string.wp_prelogin_recover_username_or_password,
                        server.getPasswordHint(activity))
                );
            }
            else if(!StringUtils.isBlank(server.getPasswordRecoveryUrl())) {
                holder.recoveryButton.setText(
                        activity.getString(R.string.wp_prelogin_recover_username_or_password,
                        server.getUsernameHint(activity))
                );
            }
            else {
                // No recovery URLs are configured, so hide the recovery button
                holder.recoveryButton.setVisibility(View.GONE);

                // and its dividers.
                holder.accountManagementDivider.setVisibility(View.GONE);
                holder.secondaryLoginDivider.setVisibility(View.GONE);
            }
        }

        // Remember User
        holder.rememberUserCheckBox.setChecked(server.isSaveUsernameEnabled());
        // The activity watches username edits. This call adds it again on every bind, which
        // removeUsernameWatcher undoes.
        holder.usernameText.addTextChangedListener(activity);

        // Setup Passcode screen assets
        Drawable keypadDrawable =
                selectedView.getContext().getDrawable(R.drawable.wp_icon_keypad);
        BrandedViewUtil.applyColorFilter(
                keypadDrawable,
                BrandedViewUtil.getContrastingTextColor(theme.getBrandColor())
        );
        // The keypad and fingerprint icons are sized to the minimum touch dimension, larger than
        // the card-button size used for the recovery icon.
        drawableSize =
                (int) selectedView
                        .getContext()
                        .getResources()
                        .getDimension(R.dimen.wp_general_mintouchable);

        keypadDrawable.setBounds(0, 0, drawableSize, drawableSize);
        holder.passcodeButton.setCompoundDrawables(null, keypadDrawable, null, null);
        holder.passcodeButton.setTextColor(BrandedViewUtil.getContrastingTextColor(theme.getBrandColor()));

        Drawable fingerprintDrawable =
                selectedView.getContext().getDrawable(R.drawable.wp_icon_fingerprint);
        BrandedViewUtil.applyColorFilter(
                fingerprintDrawable,
                BrandedViewUtil.getContrastingTextColor(theme.getBrandColor())
        );
        fingerprintDrawable.setBounds(0, 0, drawableSize, drawableSize);
        holder.fingerprintButton.setCompoundDrawables(null, fingerprintDrawable, null, null);
        holder.fingerprintButton.setTextColor(BrandedViewUtil.getContrastingTextColor(theme.getBrandColor()));

        holder.passcodeFingerprintButton.setColorFilter(BrandedViewUtil.getContrastingTextColor(theme.getBrandColor()));

        // Applies the layout for the current orientation once the controls are set up, before the
        // passcode flags possibly switch the mode again.
        onConfigurationChanged(selectedView);
        // Decides between passcode and password mode from the device store. It runs last among the
        // layout steps because showLoginMode re-applies weights and pad orientation itself.
        updatePasscodeFlags(holder, server);

        // Opens the fingerprint prompt on bind only when the activity's reset-password flag is
        // set, the account settings allow the prompt, and the native form is showing rather than
        // the web login. The flag is cleared first so the prompt is tied to this bind.
        if (activity.isShowResetPassword() &&
                AccountSettingsSaver.shouldShowFingerprintPrompt(selectedView.getContext(), server)) {
            if (holder.loginScrollView.getVisibility() == View.VISIBLE) {
                activity.setShowResetPassword(false);
                initiateFingerprintLogin(holder, server);
            }
        }
    }

    void updatePasscodeFlags(LoginItemHolder holder, WebServer server) {
        // Both options require secondary login to be enabled on the server. A fingerprint also
        // needs device support and per-user enrollment in the store.
        boolean hasPasscode = !server.isSecondaryLoginDisabled() &&
                ThisDeviceStore.hasPasscodeForUser(server.getId());
        boolean hasFingerprintEnabled =
                !server.isSecondaryLoginDisabled()
                        && MyChartFileUtil.isFingerprintAvailable(activity)
                        && ThisDeviceStore.isFingerprintEnabledForUser(server.getId());

        if (hasPasscode) {
            // Loads the stored username and passcode into the holder; onPasscodeDigitPressed
            // compares typed digits against holder.passcode.
            holder.username = ThisDeviceStore.getUsernameForUser(server.getId());
            holder.passcode = ThisDeviceStore.getPasscodeForUser(server.getId());
            holder.passcodePrompt.setText(R.string.wp_login_passcode_label_text);
            holder.clearPasscodeButton.setOnClickListener(new LoginTagClickListener(this, holder));
            holder.passcodeButton.setVisibility(View.VISIBLE);
            holder.passcodeButton.setOnClickListener(new PasscodeClickListener(this, holder));

            // Colors the pad and wires its digit and keyboard buttons each time a passcode exists.
            stylePasscodePad(holder, holder.passcodeLayout, server);

            // The skip-keypad flag set by showLoginMode(PASSWORD) keeps a page in password mode on
            // later binds after the user has switched away from the keypad.
            if (!activity.isSkipKeypad()) {
                showLoginMode(holder, LoginMode.PASSCODE);
            } else {
                showLoginMode(holder, LoginMode.PASSWORD);
            }
        }
        else {
            holder.passcodeButton.setVisibility(View.GONE);
            holder.passcodeRoot.setVisibility(View.GONE);
            // Without a passcode, SAML servers load their custom login URL in the web view; other
            // servers show the native username/password controls.
            if(WebServer.isSamlLogin(server.getId())) {
                holder.webView.loadUrl(server.getCustomLoginUrl(activity));
                activity.isOnboardingShown();
            }
            else {
                holder.loginControlsLayout.setVisibility(View.VISIBLE);
            }
        }

        if (hasFingerprintEnabled) {
            // With a passcode the username is already loaded above; otherwise it is fetched here
            // so the fingerprint callback has it.
            if(holder.username == null) {
                holder.username = ThisDeviceStore.getUsernameForUser(server.getId());
            }
            holder.fingerprintButton.setVisibility(View.VISIBLE);
            // The standalone fingerprint button is shown whenever fingerprint is enabled. The
            // small one on the keypad appears only when the keypad itself can be shown.
            holder.fingerprintButton.setOnClickListener(new WebServerClickListener(this, holder, server));

            if (hasPasscode) {
                holder.passcodeFingerprintButton.setVisibility(View.VISIBLE);
                holder.passcodeFingerprintButton.setOnClickListener(new ServerItemClickListener(this, holder, server));
            }

        } else {
            holder.fingerprintButton.setVisibility(View.GONE);
            holder.passcodeFingerprintButton.setVisibility(View.GONE);
            // With neither passcode nor fingerprint, the divider and the secondary-login button
            // group are hidden. With a passcode but no fingerprint, they stay as showLoginMode
            // left them.
            if (!hasPasscode) {
                holder.secondaryLoginDivider.setVisibility(View.GONE);
                holder.secondaryLoginButtonGroup.setVisibility(View.GONE);
            }

        }
    }

    //region OPEN ACTIVITY METHODS

    void openUsernameRecovery(WebServer server){
        // Opens the account-management web view in username-recovery mode for this server.
        Intent i = AccountManagementWebViewActivity.createIntent(activity, server,
                AccountManagementWebViewActivity.AccountManagementType.UsernameRecovery);
        activity.startActivity(i);
    }

    //endregion

    //region Private View Methods

    public boolean isWebViewHidden(View v, WebServer server) {
        // Despite its name this performs back navigation and returns whether it handled the back
        // press. A hidden web view is animated back in; otherwise the web view steps back one page
        // unless the SAML session is already logged in.
        boolean webViewHidden = false;

        if (isWebLoginEnabled(v, server)) {
            LoginItemHolder holder = (LoginItemHolder) v.getTag();
            WebView webView = holder.webView;
            webViewHidden = isWebViewHiddenState(v, server);

            if (webViewHidden) {
                // Here the web login is brought back into view instead of leaving the page.
                animateWebViewTransition(v);

                // Show second button
                if (!MyChartManager.isBrandedApp() ||
                        (MyChartManager.isEpicSubmittedApp() && WebServer.getServerType() == WebServer.ServerType.CUSTOM_SERVER_PHONEBOOK)) {
                    activity.switchOrgButton.setVisibility(View.VISIBLE);
                }
            }
            else if (webView.canGoBack()) {
                if (!LoginActivity.isSamlLoggedIn(webView)) {
                    WebBackForwardList backForwardList = webView.copyBackForwardList();
                    // Going back to the first page unlocks the pager.
                    boolean removeOnboarding = backForwardList.getCurrentIndex() <= 1;
                    webView.goBack();
                    if (removeOnboarding) {
                        activity.setPagerLocked(webView, false);

                        // Show second button
                        if (!MyChartManager.isBrandedApp() ||
                                (MyChartManager.isEpicSubmittedApp() && WebServer.getServerType() == WebServer.ServerType.CUSTOM_SERVER_PHONEBOOK)) {
                            activity.switchOrgButton.setVisibility(View.VISIBLE);
                        }
                    }

                    // Reports the back press as handled whenever the web view stepped back,
                    // whether or not the pager was unlocked.
                    webViewHidden = true;
                }
            }
        }

        return webViewHidden;
    }

    /**
     * Binds the logic for the new apps
     */
    private void bindNewAppButton(WebServer server, LoginItemHolder holder){
        // Shown only when the server carries app info. The button names the app and organization
        // and carries an icon, either the resolved app's or a default drawable when no activity
        // handles the intent.
        if (server.hasAppInfo()) {
            holder.newAppButton.setVisibility(View.VISIBLE);
            holder.newAppButton.setText(activity.getString(R.string.wp_loginitem_newapp, server.getAppName(), server.getDisplayName()));

            Intent intent = AuthState.createIntent(activity, server.getNewAppUrl(), "");

            Drawable loginIcon;
            if (IntentUtil.canResolveIntent(activity, intent)) {
                loginIcon = BrandedViewUtil.getBestActivityIcon(activity.getPackageManager(), intent);
            }
            else {
                loginIcon = activity.getDrawable(R.drawable.branding_springboard_customapp);
            }

            // Set size of icon
            int minimumTouchDimensionRes = Math.round(activity.getResources().getDimension(R.dimen.wp_general_mintouchable));
            loginIcon.setBounds(new Rect(0, 0, minimumTouchDimensionRes, minimumTouchDimensionRes));

            // Set start icon
            holder.newAppButton.setCompoundDrawablesRelative(loginIcon, null, null, null);
        }
        else{
            holder.newAppButton.setVisibility(View.GONE);
        }
    }

    void setRememberUserVisible(View itemView, boolean visible){
        if (itemView != null){
            // An unbound view passes a null holder, which the private overload ignores.
            setRememberUserVisible((LoginItemHolder) itemView.getTag(), visible);
        }
    }

    private void assignFocusIds(LoginItemHolder holder){
        // Set the IDs.
        int usernameId = View.generateViewId();
        int passwordId = View.generateViewId();
        int loginId = View.generateViewId();
        holder.usernameText.setId(usernameId);
        holder.passwordText.setId(passwordId);
        holder.loginButton.setId(loginId);

        holder.usernameText.setNextFocusDownId(passwordId);
        holder.usernameText.setNextFocusRightId(passwordId);

        holder.passwordText.setNextFocusUpId(usernameId);
        holder.passwordText.setNextFocusLeftId(usernameId);
        holder.passwordText.setNextFocusDownId(loginId);
        holder.passwordText.setNextFocusRightId(loginId);

        holder.loginButton.setNextFocusUpId(passwordId);
        holder.loginButton.setNextFocusLeftId(passwordId);
    }

    private void scheduleDelayedUpdate(LoginItemHolder holder) {
        // Posts ClearTextRunnable 300 ms later on a Handler bound to the calling thread's looper,
        // so the fourth digit stays visible briefly before that runnable runs.
        new Handler().postDelayed(new ClearTextRunnable(this, holder), 300);
    }

    void clearPassword(View itemView) {
        if (null != itemView){
            LoginItemHolder holder = (LoginItemHolder) itemView.getTag();
            if (null != holder){
                // Does nothing for an unbound view; on a bound one only the password field is
                // cleared, leaving the username.
                holder.passwordText.setText("");
            }
        }
    }


    /**
     * Set to true when a fingerprint prompt is started from initiateFingerprintLogin.
     */
    boolean fingerprintPending;

    //Initialize event listeners to view assets
    private void attachListeners(final WebServer server, LoginItemHolder holder){
        // Listeners are created anew on each bind with the current server, so a rebound view acts
        // for the server it now shows.
        holder.rememberUserCheckBox.setOnClickListener(new CheckBoxClickListener(this, server));

        // The password field's editor action, such as the keyboard's done key, gets its own
        // listener with the same server and holder as the login button.
        holder.passwordText.setOnEditorActionListener(new LoginEditorActionListener(this, server, holder));

        holder.loginButton.setOnClickListener(new LoginClickListener(this, server, holder));
        holder.signUpButton.setOnClickListener(new SignUpClickListener(this, server));

        // The recovery button's listener decides between the two recovery flows;
        // showRecoverySelectorDialog covers the case where both are offered.
        holder.recoveryButton.setOnClickListener(new LoginOptionClickListener(this, server));

        BrowseClickListener clickListener = new BrowseClickListener(this, server);
        holder.newAppButton.setOnClickListener(clickListener);
    }

    void showRecoverySelectorDialog(final WebServer server) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);
        // Exactly two entries, built in the same format as the single-option recovery button
        // labels. ServerDialogClickListener receives the tapped index, 0 or 1.
        String[] items = new String[2];
        items[0] = activity.getString(R.string.wp_prelogin_recover_username_or_password,
                server.getPasswordHint(activity));
        items[1] = activity.getString(R.string.wp_prelogin_recover_username_or_password,
                server.getUsernameHint(activity));
        builder.setTitle(activity.getString(R.string.wp_login_recover_usernamepassword_selector_title));

        DialogInterface.OnClickListener clickListener = new ServerDialogClickListener(this, server);

        builder.setItems(items, clickListener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    void openPasswordRecovery(WebServer server){
        // Mirrors openUsernameRecovery, using the password-recovery mode of the account-management
        // web view.
        Intent intent = AccountManagementWebViewActivity.createIntent(
                activity,
                server,
                AccountManagementWebViewActivity.AccountManagementType.PasswordRecovery);
        activity.startActivity(intent);
    }

    //endregion

    void resetWebView(View selectedView, WebServer server){
        if(isWebLoginEnabled(selectedView, server)) {
            LoginItemHolder holder = (LoginItemHolder) selectedView.getTag();
            WebView webView = holder.webView;

            // Jumps straight back to the first history entry: at index 3 this moves by -3 to index
            // 0, and at index 0 it moves by nothing. The pager is then unlocked.
            webView.goBackOrForward(-webView.copyBackForwardList().getCurrentIndex());
            activity.setPagerLocked(webView, false);
        }
    }


    boolean isWebViewHiddenState(View selectedView, WebServer server){
        if(isWebLoginEnabled(selectedView, server)) {
            LoginItemHolder holder = (LoginItemHolder) selectedView.getTag();
            // The tag is set by animateWebViewTransition. A transition in progress takes priority
            // over the web view's visibility, which may not have changed yet.
            WebViewState webViewState = (WebViewState) holder.webView.getTag();
            if(webViewState != null) {
                switch (webViewState) {
                    case BECOMING_VISIBLE:
                        return false;

                    case BECOMING_INVISIBLE:
                        return true;
                    // DONE falls through to the visibility test, the same as having no tag.
                    default:
                }
            }
            // No state tagged to the web view, just test visibility.
            return (holder.webView.getVisibility() != View.VISIBLE);
        }
        else {
            return false;
        }
    }

    /**
     * Does nothing for an unbound view. Pages not in front are hidden from accessibility services
     * together with all their descendants.
     */
    public void setAccessibilityImportant(View selectedView, boolean accessibilityImportant){
        if (selectedView != null){
            LoginItemHolder holder = (LoginItemHolder) selectedView.getTag();
            if (null != holder){
                if (accessibilityImportant){
                    holder.root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                }
                else {
                    holder.root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                }
            }
        }
    }


    private void updateLayoutWeights(LoginItemHolder holder, int orientation) {

        // Width 0 with a weight lets the parent LinearLayout share space by weight. The same
        // params object is replaced on every call.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait, and phones showing the passcode pad in landscape, give the container
            // weight 100; otherwise landscape uses 3, leaving more room to sibling views.
            layoutParams.weight = 100;
            // Scrollbars fade in portrait and stay visible in landscape, where less of the form
            // fits on screen.
            holder.loginScrollView.setScrollbarFadingEnabled(true);
        } else {
            if (holder.passcodeRoot.getVisibility() == View.VISIBLE && !isTablet) {
                layoutParams.weight = 100;
            } else {
                layoutParams.weight = 3;
            }
            holder.loginScrollView.setScrollbarFadingEnabled(false);
        }

        holder.container.setLayoutParams(layoutParams);
    }

    /**
     * Stored as the web view's tag to record an in-progress show or hide animation;
     * isWebViewHiddenState reads it before falling back to visibility.
     */
    enum WebViewState {
        DONE,
        BECOMING_VISIBLE,
        BECOMING_INVISIBLE;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void initiateFingerprintLogin(LoginItemHolder holder, WebServer server) {
        // Marked pending even when no new prompt is shown below because one is already set on the
        // activity.
        fingerprintPending = true;

        // At most one prompt fragment: a new one is created only when the activity holds none, and
        // it is handed back to the activity so later calls see it.
        if (activity.getFragment() == null) {
            FingerprintPrompt fragment = FingerprintPrompt.newInstance(activity, server, null);
            fragment.setListener(new FingerprintLoginCallback(this, server, holder));
            fragment.show(activity.getSupportFragmentManager(), "LoginViewHandler#initiateFingerprintLogin");

            activity.setFragment(fragment);
        }
    }

    /**
     * Switches a page between the native password form and the passcode pad, clearing the field of
     * the mode being shown and recording the choice through setSkipKeypad.
     */
    void showLoginMode(LoginItemHolder holder, LoginMode mode) {
        if (mode == LoginMode.PASSWORD) {
            holder.passcodeRoot.setVisibility(View.GONE);
            holder.loginControlsLayout.setVisibility(View.VISIBLE);
            holder.signUpRoot.setVisibility(View.VISIBLE);
            holder.secondaryLoginButtonGroup.setVisibility(View.VISIBLE);
            holder.passwordText.setText(""); //Clear out the password when showing [re-show] password view
            activity.setSkipKeypad(true);
        } else if (mode == LoginMode.PASSCODE) {
            // Hides the soft keyboard, since the pad has its own buttons. Any failure, such as no
            // view having focus so getCurrentFocus returns null, is swallowed so the mode switch
            // still completes.
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ignored) {
            }
            holder.loginControlsLayout.setVisibility(View.GONE);

            holder.passcodeRoot.setVisibility(View.VISIBLE);
            holder.signUpRoot.setVisibility(View.GONE);
            holder.secondaryLoginButtonGroup.setVisibility(View.GONE);
            holder.passcodeText.setText("");
            activity.setSkipKeypad(false);
        }

        // Weights and pad orientation both depend on passcodeRoot visibility, so they are
        // recomputed after the mode has changed it.
        updateLayoutWeights(holder, activity.getResources().getConfiguration().orientation);
        updatePasscodeOrientation(holder, activity.getResources().getConfiguration().orientation);
    }


    private void stylePasscodePad(LoginItemHolder holder, ViewGroup parent, WebServer server) {
        BrandingTheme theme = new BrandingTheme(activity, server);
        int textColor = BrandedViewUtil.getContrastingTextColor(theme.getBrandColor());

        // Walks only the direct children of the pad layout; views nested deeper are not styled or
        // wired here.
        int numChildren = parent.getChildCount();
        for (int i = 0; i < numChildren; i++) {
            View child = parent.getChildAt(i);
            // Branch order matters: Button and EditText are both TextViews, so they must be tested
            // before the generic TextView case to get their own handling.
            if (child instanceof Button) {
                Button b = (Button) child;
                b.setTextColor(textColor);
                // Only the ten digit buttons get the digit listener; other Buttons in the pad are
                // recolored but left unwired.
                if (b.getId() == R.id.Passcode_Button0 || b.getId() == R.id.Passcode_Button1 || b.getId() == R.id.Passcode_Button2 ||
                        b.getId() == R.id.Passcode_Button3 || b.getId() == R.id.Passcode_Button4 || b.getId() == R.id.Passcode_Button5 ||
                        b.getId() == R.id.Passcode_Button6 || b.getId() == R.id.Passcode_Button7 || b.getId() == R.id.Passcode_Button8 || b.getId() == R.id.Passcode_Button9) {

                    b.setOnClickListener(new ServerItemViewClickListener(this, holder, server));
                }
            } else if (child instanceof ImageButton) {
                ImageButton ib = (ImageButton) child;
                ib.setColorFilter(textColor);
                // The keyboard button, which switches to password entry, is shown only for
                // non-SAML servers; for SAML servers it stays as inflated.
                if (ib.getId() == R.id.Passcode_Button_Keyboard && !WebServer.isSamlLogin(server.getId())) {
                    ib.setVisibility(View.VISIBLE);
                    ib.setOnClickListener(new PasswordLoginClickListener(this, holder));
                }
            } else if (child instanceof EditText) {
                ((EditText) child).setTextColor(textColor);
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(textColor);
            } else if (child.getId() == R.id.passcode_divider) {
                child.setBackgroundColor(textColor);
            }
        }
        holder.passcodeText.setTextColor(textColor);
        // The password variation masks the typed digits on screen.
        holder.passcodeText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        holder.clearPasscodeButton.setColorFilter(textColor);
    }


    void onPasscodeDigitPressed(LoginItemHolder holder, View button, WebServer server) {

        // A full four-digit entry ignores further presses until the field is cleared.
        if (holder.passcodeText.getText().toString().length() >= 4) {
            return;
        }

        // Determine the value of the button we just pressed
        String buttonText = "";
        // Maps the pressed button's id to its digit; an unrecognized id appends an empty string,
        // which leaves the entry unchanged.
        if (button.getId() == R.id.Passcode_Button0)
            buttonText = "0";
        else if (button.getId() == R.id.Passcode_Button1)
            buttonText = "1";
        else if (button.getId() == R.id.Passcode_Button2)
            buttonText = "2";
        else if (button.getId() == R.id.Passcode_Button3)
            buttonText = "3";
        else if (button.getId() == R.id.Passcode_Button4)
            buttonText = "4";
        else if (button.getId() == R.id.Passcode_Button5)
            buttonText = "5";
        else if (button.getId() == R.id.Passcode_Button6)
            buttonText = "6";
        else if (button.getId() == R.id.Passcode_Button7)
            buttonText = "7";
        else if (button.getId() == R.id.Passcode_Button8)
            buttonText = "8";
        else if (button.getId() == R.id.Passcode_Button9)
            buttonText = "9";

        // Update the textField with the value of the digit
        holder.passcodeText.append(buttonText);

        String passcode = holder.passcodeText.getText().toString();
        // Evaluation happens only once the fourth digit arrives, for example after pressing 1, 2,
        // 3 and then 4.
        if (passcode.length() == 4) {

            if (passcode.equals(holder.passcode)) {
                // A match resets the stored failure count for this server before the login attempt
                // starts.
                ThisDeviceStore.setPasscodeAttempts(0, server.getId());
                launchPasscodeLogin(holder, server);
            } else {
                // The failure count is kept per server in the device store, so it persists across
                // binds. Five failures in a row force password login.
                int attempts = ThisDeviceStore.getPasscodeAttempts(server.getId()) + 1;
                ThisDeviceStore.setPasscodeAttempts(attempts, server.getId());
                if (attempts == 5) {
                    activity.showErrorMessage(R.string.wp_login_alert_passcode_wrong_no_try);
                    showPasswordLogin(holder, server);
                } else {
                    // Example: the third failure gives attempts 3 and remaining 2; the fourth
                    // gives remaining 1, which also opens the warning dialog; the fifth falls into
                    // the branch above.
                    int remainingAttempts = 5 - attempts;
                    String alertMessage = String.format(activity.getString(R.string.wp_login_wrongpasscode_attempts_remaining), String.valueOf(remainingAttempts));

                    holder.passcodePrompt.setText(alertMessage);
                    // Moving accessibility focus to the prompt and announcing the message lets
                    // screen-reader users hear the remaining attempts.
                    holder.passcodePrompt.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    holder.passcodePrompt.announceForAccessibility(alertMessage);
                    if (remainingAttempts == 1) {
                        showPasscodeLockedDialog(holder);
                    }
                }
            }
            // Runs after every complete four-digit entry, whether it matched or not.
            scheduleDelayedUpdate(holder);
        }
    }

    void deleteLastPasscodeDigit(LoginItemHolder holder) {
        String currentText = holder.passcodeText.getText().toString();
        // An empty field is left unchanged; otherwise one character is dropped, for example "123"
        // becomes "12".
        if (!(currentText.length() == 0)) {
            holder.passcodeText.setText(currentText.substring(0, currentText.length() - 1));
        }
    }

    /**
     * Configures the web view for web login.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(final WebServer server, final LoginItemHolder holder, int selectedItem) {
        WebView webView = holder.webView;
        // A software layer is forced only on one specific device build at API 21; all other
        // devices keep the default layer type.
        if (isNexus7Lollipop()) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Web login is used only when the server reports itself available. In that case the web
        // view is shown and the native form hidden; otherwise the reverse.
        if (server.isAvailable(activity)) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // Pages are always fetched from the network, never from the WebView cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            // Compatibility mode lets the page load some insecure subresources, such as images,
            // while a secure page is showing.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            webView.setWebChromeClient(new GeolocationChromeClient(this));

            holder.webViewClient = new LoginWebViewClient(activity, holder, server, selectedItem);
            webView.setWebViewClient(holder.webViewClient);
            webView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the native form's space in the layout while the web
            // view covers it.
            holder.loginScrollView.setVisibility(View.INVISIBLE);

            String loginUrl = server.getCustomLoginUrl(activity);
            // Pass along the stored URL, if there is one.
            String storedUrl = SamlWebSessionManager.getActiveUrl();
            if(!StringUtils.isBlank(storedUrl)) {
                loginUrl = UriFileUtil.appendQueryParam(loginUrl, "samlloggedin", storedUrl);
            }

            webView.loadUrl(loginUrl);
        } else {
            webView.setVisibility(View.INVISIBLE);
            holder.loginScrollView.setVisibility(View.VISIBLE);
        }
    }

    public void requestLocationPermission(final MyChartActivity thisMyChartActivity, final String origin, final GeolocationPermissions.Callback callback) {
        // Asks for fine location on behalf of a web page. GeolocationPromptCallback receives the
        // page's origin and the WebView geolocation callback to answer once the permission result
        // is known.
        PermissionUtils.requestPermissions(thisMyChartActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                PermissionUtils.PermissionErrorMode.SHOW_IF_NEVER_ASK_AGAIN, 0, 0,
                new GeolocationPromptCallback(this, callback, origin));
    }

    /**
     * Whether the WebView should use a software layer on this device.
     *
     * @return true if the device is a Nexus 7 (Razor) Lollipop running API 21.
     */
    private boolean isNexus7Lollipop() {
        // Matches one exact device, product and model identity and requires SDK_INT to equal
        // Lollipop exactly (API 21), not merely to be at least 21.
        return "flo".equals(android.os.Build.DEVICE) && "razor".equals(android.os.Build.PRODUCT) && "Nexus 7".equals(android.os.Build.MODEL) && android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * Dims a page of the organization pager, or shows it at full strength again.
     */
    void setDimmed(View selectedView, boolean dimmed) {
        if (selectedView != null) {
            // Half opacity when dimmed, full opacity otherwise; a null view is ignored.
            selectedView.setAlpha(dimmed ? 0.5f : 1f);
        }
    }

    /**
     * Whether the page's credential fields can be typed in: they are enabled and the native login
     * form, not the web login, is showing.
     */
    boolean isEditable(View selectedView, WebServer server) {
        // An unbound or null view is never editable; bound ones need an enabled username field and
        // either no web login or a web view that counts as hidden.
        LoginItemHolder holder = selectedView == null ? null : (LoginItemHolder) selectedView.getTag();
        return holder != null && holder.usernameText.isEnabled()
                && (!isWebLoginEnabled(selectedView, server) || isWebViewHiddenState(selectedView, server));
    }

    void setCredentialsEnabled(View selectedView, boolean loginEnabled){
        if (selectedView != null){
            LoginItemHolder holder = (LoginItemHolder) selectedView.getTag();
            if (null != holder){
                // Username and password are toggled together; the login button and other controls
                // are not changed here.
                holder.usernameText.setEnabled(loginEnabled);
                holder.passwordText.setEnabled(loginEnabled);
            }
        }
    }

    private void setRememberUserVisible(LoginItemHolder holder, boolean visible){
        if (null != holder) {
            // GONE, not INVISIBLE, so a hidden checkbox takes no space in the form.
            holder.rememberUserCheckBox.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }
    }

    private void bindCredentialHints(WebServer server, LoginItemHolder holder) {
        holder.usernameText.setHint(server.getUsernameHint(activity));
        holder.passwordText.setHint(server.getPasswordHint(activity));
        // The stored username is filled in here; whether it is blank then decides below whether
        // the remember-user checkbox shows.
        holder.usernameText.setText(activity.getStoredUsername(server));

        // Right-to-left locales flip the username row and set RTL text direction, aligning the
        // password to the view's end. Other locales get the LTR settings.
        if (LocaleUtil.isRightToLeft(activity)) {
            holder.usernameRoot.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            holder.usernameText.setTextDirection(View.TEXT_DIRECTION_RTL);
            holder.passwordText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            holder.passwordText.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        else {
            holder.usernameRoot.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            holder.usernameText.setTextDirection(View.TEXT_DIRECTION_LTR);
            holder.passwordText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            holder.passwordText.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        if (!StringUtils.isBlank(holder.usernameText.getText())) {
            setRememberUserVisible(holder, true);
        }
        else {
            setRememberUserVisible(holder, false);
        }

        // The name label shows the server's locations.
        holder.nameText.setText(server.getLocations());
    }

    void launchCustomApp(WebServer server) {
        // Builds the same intent as bindNewAppButton's icon lookup and launches it as an app-type
        // custom feature named after the server's app.
        Intent authIntent = AuthState.createIntent(activity, server.getNewAppUrl(), "");
        AuthState.launchIntent(activity, authIntent, server.getAppName(), false, 0, CustomFeature.FeatureType.APP);
    }


    private void loadBanner(WebServer server, LoginItemHolder holder, View v){
        // Banner sources are tried in order: a ready login banner bitmap, then the brand bitmap
        // when no separate login image URL is set or it equals the brand logo URL
        // (case-insensitive), then a bundled default when no URL is set, and finally a network
        // fetch.
        if (server.getLoginBanner() != null) {
            applyBannerBitmap(holder.bannerImage, holder.loadingContainer, server.getLoginBanner());
        }
        else if (server.getBannerBitmap() != null &&
                (StringUtils.isBlank(server.getLoginImageUrl()) || server.getLoginImageUrl().equalsIgnoreCase(server.getBrandLogoUrl()))) {
            // Use the branding logo when there is no banner URL or it is the branding logo's URL.
            applyBannerBitmap(holder.bannerImage, holder.loadingContainer, server.getBannerBitmap());
        }
        else if (StringUtils.isBlank(server.getLoginImageUrl())) {
            showBannerResource(holder.bannerImage, holder.loadingContainer, R.drawable.branding_login_banner);
        }
        else {
            loadBannerUrl(v, server, holder.bannerImage, holder.loadingContainer);
        }

        // Make the logo image describe what the organization is.
        holder.bannerImage.setContentDescription(activity.getString(R.string.wp_login_orglogo_accessibility_text, server.getDisplayName(), server.getLocations()));
    }

    /**
     * The progressBar parameter is the loading container passed in by loadBanner; it is hidden
     * because a bundled resource needs no loading.
     */
    private void showBannerResource(ImageView imageView, View progressBar, int bannerResId) {
        imageView.setImageResource(bannerResId);
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    void setBannerBitmap(View selectedView, Bitmap bitmap) {
        // Passing a null server only updates the views; it relies on the view already carrying a
        // holder from an earlier bind.
        LoginItemHolder holder = getOrCreateHolder(selectedView, null);
        applyBannerBitmap(holder.bannerImage, holder.loadingContainer, bitmap);
    }

    private void applyBannerBitmap(ImageView imageView, View loadingView, Bitmap bitmap) {
        // A null bitmap leaves the loading view visible and the image hidden, so the page keeps
        // showing its spinner.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            loadingView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        else {
            loadingView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }

    private void loadBannerUrl(View view, WebServer server, ImageView imageView, View progressBar) {
        // The spinner shows until LogoImageCallback handles the fetched image.
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        ServiceRequest request =
                new ServiceRequest<>(activity, new LogoImageCallback(this, view, server, server));
        // Caching is turned off so each fetch hits the login image URL afresh.
        request.setCacheEnabled(false);
        // Width -1 is passed alongside a height taken from the banner height dimension in pixels.
        request.fetchImage(server.getLoginImageUrl(), -1, view.getContext().getResources().getDimensionPixelSize(R.dimen.wp_server_banner_image_height));
    }

    void refreshLoginItem(View selectedView, WebServer server, boolean hasFocus) {
        // Acts only when the page has focus. The scroll runnable is posted to the scroll view's
        // queue, so it runs after the current work instead of in the middle of it.
        if (hasFocus && selectedView != null) {
            LoginItemHolder holder = getOrCreateHolder(selectedView, server);
            holder.loginScrollView.post(new ScrollToViewRunnable(this, holder));
        }
    }

    /**
     * Checks if the web view is fully expanded and the browser can navigate back.
     * @param v The selected view
     * @param server The current WebServer object
     * @return True if navigate back is possible.
     */
    boolean canNavigateBack(View v, WebServer server){
        boolean canNavigateBack = false;
        if (isWebLoginEnabled(v, server)){
            LoginItemHolder holder = (LoginItemHolder) v.getTag();
            WebView webView = holder.webView;
            boolean webViewIsHidden = isWebViewHiddenState(v, server);
            // True when the web view has history to go back to or is hidden and can be shown
            // again, as long as the SAML session is not already logged in; this matches the cases
            // isWebViewHidden acts on.
            if ((webView.canGoBack() || webViewIsHidden) && !LoginActivity.isSamlLoggedIn(webView)){
                canNavigateBack = true;
            }
        }
        return canNavigateBack;
    }

    /**
     * PASSWORD shows the native username/password form; PASSCODE shows the four-digit pad.
     */
    public enum LoginMode {
        PASSWORD, PASSCODE
    }

    void animateWebViewTransition(View v) {
        // Unbound or null views are ignored.
        if (v == null) {
            return;
        }
        final LoginItemHolder holder = (LoginItemHolder) v.getTag();
        if (holder == null) {
            return;
        }

        Animation backgroundHide =
                AnimationUtils.loadAnimation(activity, R.anim.wp_pseudo_backing_activity);
        Animation backgroundHideListener =
                backgroundHide;
        backgroundHide.setAnimationListener(new VisibilityAnimationListener(this, holder));
        // The background animation and its VisibilityAnimationListener run on the native form's
        // scroll view.
        holder.loginScrollView.startAnimation(backgroundHideListener);

        // The web view animation starts halfway through the background animation.
        Animation loginShow =
                AnimationUtils.loadAnimation(activity, R.anim.wp_pseudo_backed_to_activity);
        loginShow.setAnimationListener(new DoneAnimationListener(this, holder));
        // Example: if the background animation lasts 400 ms, the web view's animation starts 200
        // ms in.
        loginShow.setStartOffset(backgroundHideListener.getDuration() / 2);

        // Mark the web view as becoming visible
        holder.webView.setTag(WebViewState.BECOMING_VISIBLE);
        holder.webView.setAnimation(loginShow);
        // Unlocks the pager for this web view as the login view animates back in.
        activity.setPagerLocked(holder.webView, false);
    }

}
