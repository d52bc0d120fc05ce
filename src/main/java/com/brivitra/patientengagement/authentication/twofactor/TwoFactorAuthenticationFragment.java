package com.brivitra.patientengagement.authentication.twofactor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.AuthServiceProvider;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.callback.BooleanCallback;
import com.brivitra.patientengagement.authentication.mode.DeliveryMethod;
import com.brivitra.patientengagement.authentication.mode.TwoFactorError;
import com.brivitra.patientengagement.authentication.mode.Workflow;
import com.brivitra.patientengagement.authentication.model.DeviceInfo;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.UserContext;
import epic.mychart.android.library.customviews.BottomButton;
import com.brivitra.patientengagement.core.ui.GifView;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.DeviceUtil;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.webservice.IWebService;

import java.util.concurrent.TimeUnit;

/**
 * Fragment responsible for requesting and verifying two-factor authentication codes.
 */
public class TwoFactorAuthenticationFragment extends Fragment {

    //================================================
    // UI Fields
    //------------------------------------------------

    private TextView titleView;
    /**
     * Cycles through the initial, failure and success GIFs preloaded in onCreateView.
     */
    private GifView gifView;
    private TextView instructionsView;
    private Button onboardingButton;
    private TextView promptView;
    /**
     * Package-visible so the listener and watcher classes in this package can read and reset it.
     */
    EditText codeEditText;
    private ViewGroup trustDeviceContainer;
    private SwitchCompat trustDeviceSwitch;
    private TextView trustDeviceTextView;
    BottomButton authenticateButton;
    private TextView resendCodeTextView;
    Button resendCodeButton;
    private View loadingView;

    //================================================
    // Non-UI Fields
    //------------------------------------------------

    private IComponentHost componentHost;
    private boolean sendCodeOnStart;
    /**
     * True while navigation to the opt-in confirmation could not happen yet; onStart retries it
     * until componentHost.canGoBack() allows the replacement.
     */
    private boolean awaitingResult;
    /**
     * Only set when the attaching context implements BooleanCallback; stays null otherwise, and
     * finishWorkflow then does nothing for non-opt workflows.
     */
    BooleanCallback listener;

    //================================================
    // Helpers
    //------------------------------------------------

    /**
     * Gets the specified delivery method or defaults to None.
     * @return The specified delivery method if in the bundle; None otherwise.
     */
    private DeliveryMethod getDeliveryMethod() {
        // A missing bundle, missing key or null value all fall back to None, which leaves the
        // instruction and resend confirmation text empty.
        if (getArguments() != null && getArguments().containsKey("deliveryMethod") ) {
            DeliveryMethod method = (DeliveryMethod) getArguments().getSerializable("deliveryMethod");
            if (method != null) {
                return method;
            }
        }
        return DeliveryMethod.None;
    }

    /**
     * Gets if the device can be trusted.
     * @return The value provided in the bundle; false otherwise.
     */
    private boolean getCanTrustDevice() {
        // The key check is redundant with the default of false, but keeps the lookup explicit.
        return (getArguments() != null && getArguments().containsKey("canTrustDevice") && getArguments().getBoolean("canTrustDevice", false));
    }

    /**
     * Gets the specified two-factor workflow or defaults to Unknown.
     * @return The specified workflow if in the bundle; Unknown otherwise.
     */
    final Workflow getTwoFactorWorkflow() {
        if (getArguments() != null && getArguments().containsKey("twoFactorWorkflow")) {
            Workflow workflow = (Workflow) getArguments().getSerializable("twoFactorWorkflow");
            if (workflow != null) {
                return workflow;
            }
        }
        return Workflow.Unknown;
    }

    /**
     * Gets the user context if present.
     * @return The specified user context if in the bundle; null otherwise.
     */
    private UserContext getUserContext() {
        if (getArguments() != null && getArguments().containsKey("userContext")) {
            return getArguments().getParcelable("userContext");
        }
        return null;
    }

    /**
     * Closes the current workflow, returning to prior state.
     */
    final void finishWorkflow() {
        // Opt-in and opt-out run in their own activity, so they end by finishing it with result
        // code 10001; every other workflow reports false to the listener instead.
        if (getTwoFactorWorkflow() == Workflow.OptIn || getTwoFactorWorkflow() == Workflow.OptOut) {
            if (getActivity() != null) {
                getActivity().setResult(10001);
                getActivity().finish();
            }
        } else if(listener != null) {
            listener.onResult(false);
        }
    }

    /**
     * Shows the unknown error Toast message and re-enables the resend button.
     */
    final void showUnknownError() {
        String message = getString(R.string.wp_two_factor_error_unknown);
        ToastUtil.makeErrorToast(getContext(), message, Toast.LENGTH_LONG).show();
        resendCodeButton.setEnabled(true);
    }

    /**
     * Shows the resend confirmation Toast message and re-enables the resend button.
     */
    final void showResendConfirmation() {
        // Stays empty for any delivery method other than Email or SMS, so the toast shows no text.
        String message = "";
        switch (getDeliveryMethod()) {
            case Email:
                message = getString(R.string.wp_two_factor_resend_code_confirmation_email);
                break;
            case SMS:
                message = getString(R.string.wp_two_factor_resend_code_confirmation_sms);
                break;
        }
        ToastUtil.makeSuccessToast(getContext(), message, Toast.LENGTH_LONG).show();
        // Re-enabled here so that only a completed resend request allows another tap.
        resendCodeButton.setEnabled(true);
    }

    /**
     * Loads up the OnboardingFragment.
     */
    final void navigateToOnboarding() {
        if (componentHost == null) {
            return;
        }

        OnboardingFragment onboardingFragment = OnboardingFragment.newInstance(getUserContext(), getTwoFactorWorkflow());
        componentHost.navigateTo(onboardingFragment, NavigationType.DRILLDOWN);
    }

    /**
     * Navigates the component host to the Opt In confirmation fragment.
     */
    final void navigateToLogin() {
        if (componentHost == null) {
            return;
        }

        // set awaitingResult before checking to see if we can navigate so that onStart
        // retries the navigation if it cannot happen right now
        awaitingResult = true;

        // Built before the canGoBack check so that a retry from onStart creates a fresh fragment
        // each time.
        OptInConfirmationFragment optInConfirmationFragment = OptInConfirmationFragment.newInstance(getUserContext(), getTwoFactorWorkflow());
        if (componentHost.canGoBack()) {
            componentHost.navigateTo(optInConfirmationFragment, NavigationType.REPLACEMENT);
            // Cleared only after navigation actually happened; if canGoBack is false the flag
            // stays set for the next onStart.
            awaitingResult = false;
        }
    }

    //================================================
    // Workflows
    //------------------------------------------------

    /**
     * Resets the code entry field, size changes, and disables the authenticate button.
     */
    private void resetCodeEntry() {
        // Clearing the text fires the text watcher, so the size and button state are set
        // afterwards to win over whatever it applied.
        codeEditText.setText("");
        codeEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        // Disabled until the watcher sees input, so an empty code cannot be submitted.
        authenticateButton.setEnabled(false);
    }

    /**
     * Handles binding all UI text options that aren't driven by an incoming response.
     */
    private void bindText() {
        titleView.setText(R.string.wp_two_factor_authentication_title);
        if (componentHost != null) {
            componentHost.setTitleText(getString(R.string.wp_two_factor_authentication_title));
        }

        // Empty for delivery method None, which is the case for a missing bundle value.
        String instructions = "";
        switch (getDeliveryMethod()) {
            case Email:
                instructions = getString(R.string.wp_two_factor_authentication_instructions_email);
                break;
            case SMS:
                instructions = getString(R.string.wp_two_factor_authentication_instructions_sms);
                break;
        }
        instructionsView.setText(instructions);
        onboardingButton.setText(R.string.wp_two_factor_onboarding_button);

        promptView.setText(R.string.wp_two_factor_authentication_prompt);
        codeEditText.setHint(R.string.wp_two_factor_code_entry_hint);

        trustDeviceTextView.setText(R.string.wp_two_factor_trust_device_switch_label);

        final String authenticateTextViewString = getString(R.string.wp_two_factor_authenticate_code_button);
        authenticateButton.setText(authenticateTextViewString);

        resendCodeTextView.setText(R.string.wp_two_factor_resend_code_label);
        resendCodeButton.setText(getString(R.string.wp_two_factor_resend_code_button));
    }

    /**
     * Sets up the click listeners.
     */
    private void bindClickListeners() {
        // Each listener keeps a reference back to this fragment and calls its package-visible
        // methods.
        onboardingButton.setOnClickListener(new SendCodeClickListener(this));
        authenticateButton.setOnClickListener(new HideKeyboardClickListener(this));
        resendCodeButton.setOnClickListener(new ContinueClickListener(this));

        // Lets the loading overlay consume touches while a request is in flight.
        loadingView.setOnTouchListener(new NoOpTouchListener(this));
    }

    /**
     * Sets up the text watcher field.
     */
    private void bindTextWatcher() {
        codeEditText.addTextChangedListener(new InputTextWatcher(this));
    }

    /**
     * Submits the entered code for verification.
     */
    final void sendCode() {
        // Without a user there is no DeviceInfo to build and no account to verify against, so the
        // tap is ignored.
        if (codeEditText.getText() == null || getUserContext() == null || getUserContext().getUser() == null) {
            return;
        }

        // Trimmed so stray spaces from pasting or auto-fill are not sent as part of the code.
        String code = codeEditText.getText().toString().trim();

        boolean trustDevice = false;
        // The switch is only honoured when trusting is allowed; a checked switch inside a hidden
        // container is otherwise ignored.
        if (getCanTrustDevice() && trustDeviceSwitch.isChecked()) {
            trustDevice = true;
        }

        UserContext userContext = getUserContext();
        DeviceInfo deviceInfo = new DeviceInfo(userContext.getUser());

        IWebService webService;
        if (getTwoFactorWorkflow() == Workflow.OptIn || getTwoFactorWorkflow() == Workflow.OptOut || getTwoFactorWorkflow() == Workflow.Enrollment) {
            // Opt-in and opt-out pass enroll=true; Enrollment passes false. Other workflows use
            // the overload without the flag.
            boolean enroll = (getTwoFactorWorkflow() != Workflow.Enrollment) ? true : false;
            webService = AuthServiceProvider.getInstance().validateCodeForReauthentication(userContext, code, trustDevice, deviceInfo, enroll);
        } else {
            webService = AuthServiceProvider.getInstance().validateCode(userContext, code, trustDevice, deviceInfo);
        }

        webService.setCompleteListener(new SubmitSuccessListener(this));
        webService.setErrorListener(new SubmitErrorListener(this));

        // Shown before run() so the overlay is already blocking input if the response arrives
        // quickly; handleSuccess and handleFailure hide it.
        loadingView.setVisibility(View.VISIBLE);
        webService.run();
    }

    //================================================
    // Helpers With Standard Lifecycle
    //------------------------------------------------

    /**
     * Attaches the component host from the passed in parent context.
     * @param context The parent context expected to be attached to this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Either interface is optional; a context implementing neither leaves componentHost and
        // listener null, and the navigation helpers return early.
        if (context instanceof IComponentHost) {
            componentHost = (IComponentHost)context;
        }

        if (context instanceof BooleanCallback) {
            listener = (BooleanCallback) context;
        }
    }

    /**
     * Decides whether a code should be requested when the fragment starts.
     * @param savedInstanceState The previous instance if restoring.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore sendCodeOnStart stays false, so a rotation never requests a second code.
        if (savedInstanceState != null) {
            // there isn't anything here that needs to be done on rotation events
            return;
        }

        // request a code on start unless this is a login without delivery selection
        if (getTwoFactorWorkflow() != Workflow.LoginWithoutDeliverySelection) {
            sendCodeOnStart = true;
        }
    }

    /**
     * Inflates the two-factor authentication style fragment and then links up all UI elements.
     * @param inflater The inflater responsible for performing the inflation.
     * @param container The possible parent view.
     * @param savedInstanceState The last saved data.
     * @return The inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.wp_two_factor_authentication_fragment, container, false);
        titleView = view.findViewById(R.id.wp_title_text_view);
        gifView = view.findViewById(R.id.wp_gif_view);
        instructionsView = view.findViewById(R.id.wp_instructions_text_view);
        onboardingButton = view.findViewById(R.id.wp_two_factor_onboarding_button);

        promptView = view.findViewById(R.id.wp_prompt_text_view);
        codeEditText = view.findViewById(R.id.wp_code_edit_text);
        trustDeviceContainer = view.findViewById(R.id.wp_trust_device_switch_container);
        trustDeviceSwitch = view.findViewById(R.id.wp_trust_device_switch);
        trustDeviceTextView = view.findViewById(R.id.wp_trust_device_text_view);
        authenticateButton = view.findViewById(R.id.wp_authenticate_code_button);
        resendCodeTextView = view.findViewById(R.id.wp_resend_code_text_view);
        resendCodeButton = view.findViewById(R.id.wp_resend_code_button);
        loadingView = view.findViewById(R.id.wp_loading_view);

        bindText();
        bindClickListeners();
        bindTextWatcher();

        // Runs after the views are found and bound, since it recolors the buttons and switch.
        applyTheme(view);

        // Applies the initial font size and disabled button after the watcher is attached.
        resetCodeEntry();

        if (!getCanTrustDevice()) {
            trustDeviceContainer.setVisibility(View.GONE);
        } else {
            // set the trust toggle to be checked by default
            trustDeviceSwitch.setChecked(true);
        }

        // Hide the title and onboarding button on post-login workflows
        if (getTwoFactorWorkflow().isPostLoginWorkflow()) {
            titleView.setVisibility(View.GONE);
            onboardingButton.setVisibility(View.GONE);
        }

        // preload all gifs used by this fragment
        gifView.preloadGifs(new int[] {R.raw.wp_two_factor_icon_initial_state,
                R.raw.wp_two_factor_icon_animated_failure,
                R.raw.wp_two_factor_icon_animated_success});
        // The second argument is passed as 0 here and in showResultIcon.
        gifView.playGif(R.raw.wp_two_factor_icon_initial_state, 0);

        return view;
    }

    /**
     * Checks to see if we should navigate to the new login page or if we need to request the first code for display.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Retried before the code request below, which can still run in the same onStart.
        if (awaitingResult) {
            // if we were waiting for result from showing the Opt In Confirmation fragment we will need to
            // go ahead and navigate back to it now that we are being shown again
            navigateToLogin();
        }
        if (sendCodeOnStart) {
            // request the first code only once
            requestCode(false);
            sendCodeOnStart = false;

            // focus onto the instructions
            announceView(instructionsView);
        } else {
            // if we aren't requesting a code then focus onto the title
            announceView(titleView);
        }
    }

    /**
     * Handles a successful code submission by blocking further input and playing the success animation
     * before continuing.
     * @param result The result of the code submission.
     */
    final void handleSuccess(TwoFactorError result) {
        // Hidden first so the loading overlay does not sit above the success overlay added below.
        loadingView.setVisibility(View.GONE);
        if (getContext() != null) {
            AccessibilityUtil.announceStringResource(getContext(), R.string.wp_two_factor_authentication_success_accessibility_announcement);
        }
        if (getView() != null) {
            // cover the screen with a clickable view so nothing underneath can be tapped
            View overlay = new View(getContext());
            overlay.setClickable(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup) getView()).addView(overlay, params);
        }
        // The runnable fires two seconds later via showResultIcon, on the main looper.
        showResultIcon(result, new ViewStateRunnable(this));
    }

    //================================================
    // Web Requests
    //------------------------------------------------

    /**
     * Makes the request for two-factor authentication.
     * @param announceAccessibility True if this fragment should listen for the response.
     */
    final void requestCode(boolean announceAccessibility) {
        if (getUserContext() == null || getUserContext().getUser() == null) {
            return;
        }

        UserContext userContext = getUserContext();
        IPEUser user = userContext.getUser();
        // Sent as the string value of the enum, which is None's value when no method was passed.
        String deliveryMethod = getDeliveryMethod().getValue();
        String username = user.getUsername();

        IWebService webService;
        // Opt-in, opt-out and enrollment run for a signed-in user and omit the device user id that
        // the other workflows send.
        if (getTwoFactorWorkflow() == Workflow.OptIn || getTwoFactorWorkflow() == Workflow.OptOut || getTwoFactorWorkflow() == Workflow.Enrollment) {
            webService  = AuthServiceProvider.getInstance().sendCode(userContext, deliveryMethod, username, announceAccessibility);
        } else {
            String deviceId = DeviceUtil.getDeviceId(user);
            webService = AuthServiceProvider.getInstance().sendCodeToDevice(userContext, deliveryMethod, username, deviceId, announceAccessibility);
        }
        // Listeners are attached only for resends; the first automatic request from onStart runs
        // without them.
        if(announceAccessibility) {
            webService.setCompleteListener(new InfoLoadSuccessListener(this));
            webService.setErrorListener(new InfoLoadErrorListener(this));
        }
        webService.run();
    }

    /**
     * Handles a failed code submission by resetting the entry, showing the error and playing the failure animation.
     * @param error The error that was encountered.
     */
    void handleFailure(TwoFactorError error) {
        // Cleared first so the user retypes the code rather than editing the rejected one.
        resetCodeEntry();
        loadingView.setVisibility(View.GONE);
        showError(error);
        if (getView() != null) {
            // FLAG_IGNORE_GLOBAL_SETTING makes the failure vibration play even when haptics are
            // turned off system-wide.
            getView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        // No follow-up runnable: the user stays on this screen to try again.
        showResultIcon(error, null);
    }

    /**
     * Static generator to ensure we always get valid data is passed in to the fragment.
     * @param userContext The user context holding all user information.
     * @param deliveryMethod The method expected to be used for communicating the code with the user.
     * @param canTrustDevice True if the device can be trusted.
     * @param workflow The type of workflow we are currently performing.
     * @return The fragment based on the provided args.
     */
    public static TwoFactorAuthenticationFragment newInstance(UserContext userContext, DeliveryMethod deliveryMethod, boolean canTrustDevice, Workflow workflow) {
        TwoFactorAuthenticationFragment fragment = new TwoFactorAuthenticationFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("userContext", userContext);
        arguments.putSerializable("deliveryMethod", deliveryMethod);
        arguments.putBoolean("canTrustDevice", canTrustDevice);
        arguments.putSerializable("twoFactorWorkflow", workflow);
        fragment.setArguments(arguments);

        return fragment;
    }

    //================================================
    // UI Handling
    //------------------------------------------------

    /**
     * Delays execution for 500 ms before announcing the passed view.
     * @param view The view to announce.
     */
    private void announceView(View view) {
        if (getView() == null) {
            return;
        }
        // The 500 ms delay lets the layout settle before focus is sent, so the focus event is not
        // lost during the transition.
        getView().postDelayed(new FocusAccessibilityRunnable(this, view), 500);
    }

    /**
     * Applies IPETheme properties to the views.
     * @param view The parent view.
     */
    private void applyTheme(View view) {
        // Missing context, organization or theme leaves the layout's default colours.
        if (getUserContext() == null || getUserContext().getOrganization() == null) {
            return;
        }

        IPETheme theme = getUserContext().getOrganization().getTheme();
        if (theme == null) {
            return;
        }

        onboardingButton.setTextColor(theme.getAccentColor());
        UiUtil.tintSwitch(trustDeviceSwitch, theme.getAccentColor());
        resendCodeButton.setTextColor(theme.getAccentColor());
        if (getTwoFactorWorkflow().isPostLoginWorkflow()) {
            view.setBackgroundColor(theme.getBackgroundColor());
            ((View) codeEditText.getParent()).setBackgroundResource(R.drawable.wp_two_factor_code_entry_background_white);
        }
    }

    /**
     * Displays an error message to the user, using an alert if they are no longer allowed to proceed.
     * @param error The error that was encountered.
     */
    private void showError(TwoFactorError error){
        String errorTitle = error.getTitleForErrorMessage(getContext());
        String errorMessage = error.getErrorMessage(getContext(), this.getTwoFactorWorkflow());

        // Use an alert instead of a toast if the user needs to go back to login.
        if(error == TwoFactorError.AccountDisabled || error == TwoFactorError.MustLogout){
             // Non-cancelable alert; its OK button is handled by DialogConfirmListener.
             AlertUtil.AlertDialogFragment alertFragment = AlertUtil.createAlertDialogFragment(getUserContext(), errorTitle,errorMessage, false);
             alertFragment.setOkButton(getContext(), new DialogConfirmListener(this));
            // Without a host that can show the alert, the workflow is closed instead, so the
            // message is never shown.
            if(componentHost != null && componentHost.canGoBack()) {
                componentHost.navigateTo(alertFragment, NavigationType.ALERT);
            } else{
                finishWorkflow();
            }
        } else {
            ToastUtil.makeErrorToast(getContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Plays an animated GIF indicating whether or not the code submission was successful or not.
     * @param result The result of the code entry results.
     * @param runnable An optional callback run two seconds later.
     */
    private void showResultIcon(TwoFactorError result, Runnable runnable) {
        int gifId;
        // Any result other than Success, including errors from the server, plays the failure GIF.
        switch (result) {
            case Success:
                gifId = R.raw.wp_two_factor_icon_animated_success;
                break;
            default:
                gifId = R.raw.wp_two_factor_icon_animated_failure;
        }
        gifView.playGif(gifId, 0);

        if (runnable != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Two seconds, i.e. 2000 ms, gives the success animation time to play before
            // continuing.
            handler.postDelayed(runnable, TimeUnit.SECONDS.toMillis(2));
        }
    }
}
