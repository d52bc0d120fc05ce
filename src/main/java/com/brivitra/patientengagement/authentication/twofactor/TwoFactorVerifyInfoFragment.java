/*
 * Screen that asks the user for an email, a phone number and a password, in whatever combination
 * the workflow and settings allow, before the two-factor flow continues. Its configuration lives
 * in the fragment arguments written by newInstance (user context, two-factor information and
 * workflow), and each getter reads the arguments again on every call instead of caching them.
 * onCreateView binds the views, fills in text, attaches listeners, applies the theme and then
 * hides fields. The continue button's enabled state is recomputed from all three fields on every
 * change. submitInformation and requestCode start web-service calls behind the loading view. Their
 * results come back through showSubmitError or onInformationLoaded, which either show an error and
 * reset the form or save the new information and drill down to delivery.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.content.Context;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.AuthServiceProvider;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.delivery.DeliveryMethodHelper;
import com.brivitra.patientengagement.authentication.mode.DeliveryMethod;
import com.brivitra.patientengagement.authentication.mode.Workflow;
import com.brivitra.patientengagement.authentication.model.TwoFactorError;
import com.brivitra.patientengagement.authentication.model.TwoFactorInformation;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import epic.mychart.android.library.customviews.BottomButton;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.IWebService;

import java.util.ArrayList;

public class TwoFactorVerifyInfoFragment extends Fragment {

    /**
     * Set only when the attached context implements IComponentHost and null otherwise; every title
     * or navigation call below checks it first.
     */
    private IComponentHost host;

    private TextView titleText;
    private TextView instructionsText;
    private Button onboardingButton;
    private TextView promptText;
    private TextView emailLabel;
    private EditText emailEditText;
    private TextView phoneLabel;
    private EditText phoneEditText;
    private TextView passwordLabel;
    private EditText passwordEditText;
    /**
     * Package-visible rather than private, so other classes in this package can reach the continue
     * button directly.
     */
    BottomButton continueButton;
    /**
     * Made visible before each web-service call and set back to GONE by each result handler in
     * this class.
     */
    private View loadingView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IComponentHost) {
            host = (IComponentHost) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the password can change whether continue is allowed, so the button state is
        // recalculated after it.
        clearPasswordField();
        updateContinueButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view fields must be bound here before populateViews, setClickListeners,
        // setTextWatchers and applyTheme run, since each of them dereferences these fields.
        View view = inflater.inflate(R.layout.wp_two_factor_verify_information_fragment, container, false);

        titleText = view.findViewById(R.id.wp_title_text_view);
        instructionsText = view.findViewById(R.id.wp_instructions_text_view);
        onboardingButton = view.findViewById(R.id.wp_two_factor_onboarding_button);
        promptText = view.findViewById(R.id.wp_prompt_text_view);
        emailLabel = view.findViewById(R.id.wp_email_text_view);
        emailEditText = view.findViewById(R.id.wp_email_edit_text);
        phoneLabel = view.findViewById(R.id.wp_phone_text_view);
        phoneEditText = view.findViewById(R.id.wp_phone_edit_text);
        passwordLabel = view.findViewById(R.id.wp_password_text_view);
        passwordEditText = view.findViewById(R.id.wp_password_edit_text);
        continueButton = view.findViewById(R.id.wp_continue_button);
        loadingView = view.findViewById(R.id.wp_loading_view);

        populateViews();
        setClickListeners();
        setTextWatchers();
        applyTheme(view);

        // Hide the widgets for delivery methods that are not turned on
        if (getTwoFactorInformation() != null) {
            // A delivery method missing from the system list hides its label and field; when the
            // information is null, nothing is hidden by this block.
            ArrayList<DeliveryMethod> deliveryMethods = getTwoFactorInformation().getSystemDeliveryMethods();
            if (!deliveryMethods.contains(DeliveryMethod.Email)) {
                emailLabel.setVisibility(View.GONE);
                emailEditText.setVisibility(View.GONE);
            }
            if (!deliveryMethods.contains(DeliveryMethod.SMS)) {
                phoneLabel.setVisibility(View.GONE);
                phoneEditText.setVisibility(View.GONE);
            }
        }

        // Hide the title and onboarding button in the post-login workflow
        if (getTwoFactorWorkflow().isPostLoginWorkflow()) {
            titleText.setVisibility(View.GONE);
            onboardingButton.setVisibility(View.GONE);
        }

        // Address fields are hidden when opting out or when address changes are not allowed
        if (getTwoFactorWorkflow() == Workflow.OptOut || !DeliveryMethodHelper.isAddressChangeEnabled(getUserContext())) {
            // Every rule in this method only sets GONE and none restores VISIBLE, so a field
            // hidden by any rule stays hidden whatever the order of the checks.
            emailLabel.setVisibility(View.GONE);
            emailEditText.setVisibility(View.GONE);
            phoneLabel.setVisibility(View.GONE);
            phoneEditText.setVisibility(View.GONE);
        }

        // Hide the password field during enrollment
        if (getTwoFactorWorkflow() == Workflow.Enrollment) {
            // isContinueEnabled skips its blank-password check for Enrollment, which matches this
            // hidden field.
            passwordLabel.setVisibility(View.GONE);
            passwordEditText.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Focus is announced on the instructions 500 ms after the screen starts, through
        // focusViewDelayed.
        focusViewDelayed(instructionsText);
    }

    /**
     * Returns whatever is stored under twoFactorInformation, which saveInformationAndNavigate may
     * overwrite after a reload; null when there are no arguments or no such key.
     */
    private TwoFactorInformation getTwoFactorInformation() {
        if(getArguments() != null && getArguments().containsKey("twoFactorInformation")) {
            return (TwoFactorInformation) getArguments().getSerializable("twoFactorInformation");
        }
        return null;
    }

    /**
     * Falls back to Workflow.Unknown for missing arguments, a missing key or a null value, so
     * callers can compare it or call isPostLoginWorkflow without a null check.
     */
    private Workflow getTwoFactorWorkflow() {
        if(getArguments() != null && getArguments().containsKey("twoFactorWorkflow")) {
            Workflow twoFactorWorkflow = (Workflow) getArguments().getSerializable("twoFactorWorkflow");
            if(twoFactorWorkflow != null) {
                return twoFactorWorkflow;
            }
        }
        return Workflow.Unknown;
    }

    /**
     * Null when no userContext argument was stored; callers such as DeliveryMethodHelper and the
     * service calls receive that null as is.
     */
    private UserContext getUserContext(){
        if(getArguments() != null && getArguments().containsKey("userContext")) {
            return (UserContext) getArguments().getParcelable("userContext");
        }
        return null;
    }

    private void applyTheme(View view) {
        // Returns early on a null anywhere in the chain user context, organization, theme, so the
        // layout's default colors remain.
        if(getUserContext() == null ||getUserContext().getOrganization() == null){
            return;
        }
        IPETheme theme = getUserContext().getOrganization().getTheme();
        if (theme == null) {
            return;
        }

        onboardingButton.setTextColor(theme.getPrimaryColor());

        // Only the post-login workflow gets a full-screen background
        if(getTwoFactorWorkflow().isPostLoginWorkflow()) {
            // Only in post-login workflows does the root take the theme background and the three
            // inputs get white backgrounds; other workflows keep the layout's backgrounds.
            view.setBackgroundColor(theme.getBackgroundColor());
            emailEditText.setBackgroundResource(R.color.wp_White);
            phoneEditText.setBackgroundResource(R.color.wp_White);
            passwordEditText.setBackgroundResource(R.color.wp_White);
        }
    }

    private void populateViews() {
        titleText.setText(R.string.wp_two_factor_verify_info_title);

        // The host title is set only when onAttach found an IComponentHost.
        if (host != null) {
            host.setTitleText(getString(R.string.wp_two_factor_verify_info_title));
        }

        // This is the same condition onCreateView uses to hide the address fields, so these
        // password-only texts go with that layout.
        if (getTwoFactorWorkflow() == Workflow.OptOut || !DeliveryMethodHelper.isAddressChangeEnabled(getUserContext())) {
            instructionsText.setText(R.string.wp_two_factor_verify_info_instructions_password_only);
            promptText.setText(R.string.wp_two_factor_verify_info_prompt_password_only);
        }
        else {
            instructionsText.setText(R.string.wp_two_factor_verify_info_instructions);
            promptText.setText(R.string.wp_two_factor_verify_info_prompt);
        }

        onboardingButton.setText(R.string.wp_two_factor_onboarding_button);
        emailLabel.setText(R.string.wp_two_factor_email_label);

        // Use the default hint only if there is no email address available already
        TwoFactorInformation information = getTwoFactorInformation();
        String email = information != null ? information.getEmail() : null;
        // setText(null) leaves the field empty. A known email fills both the text and the hint,
        // while a blank or null one gives empty text and the default hint.
        emailEditText.setText(email);
        String emailHint = StringUtils.isBlank(email) ? getString(R.string.wp_two_factor_email_hint) : email;
        emailEditText.setHint(emailHint);

        phoneLabel.setText(R.string.wp_two_factor_phone_label);

        // Use the default hint only if there is no phone number available already
        String phone = information != null ? information.getPhone() : null;
        phoneEditText.setText(phone);
        String phoneHint = StringUtils.isBlank(phone) ? getString(R.string.wp_two_factor_phone_hint) : phone;
        phoneEditText.setHint(phoneHint);

        passwordLabel.setText(R.string.wp_two_factor_password_label);
        passwordEditText.setHint(R.string.wp_two_factor_password_hint);

        String buttonText = getString(R.string.wp_two_factor_verify_info_continue_button);
        continueButton.setText(buttonText);
    }

    private void setClickListeners() {
        onboardingButton.setOnClickListener(new SubmitClickListener(this));
        continueButton.setOnClickListener(new ResendClickListener(this));
        loadingView.setOnTouchListener(new TouchConsumeListener(this));
    }

    private void setTextWatchers() {
        // One watcher instance is shared by all three fields, so any edit triggers the same
        // handling.
        InputChangeWatcher inputChangeWatcher = new InputChangeWatcher(this);
        emailEditText.addTextChangedListener(inputChangeWatcher);
        phoneEditText.addTextChangedListener(inputChangeWatcher);
        passwordEditText.addTextChangedListener(inputChangeWatcher);
    }

    final void updateContinueButton() {
        // Reads the text of all three fields, hidden ones included, because isContinueEnabled
        // takes no account of visibility.
        String email = emailEditText.getText().toString();
        String phone = phoneEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        continueButton.setEnabled(isContinueEnabled(email, phone, password));
    }

    /**
     * Resets the form the way onSendCodeResult does, by clearing the password, recomputing the
     * button and hiding loading, but reports only a generic toast instead of an error dialog.
     */
    final void onUnknownError() {
        clearPasswordField();
        updateContinueButton();
        loadingView.setVisibility(View.GONE);

        String unknownError = getString(R.string.wp_two_factor_error_unknown);
        ToastUtil.makeText(getContext(), unknownError, Toast.LENGTH_LONG).show();
    }

    /**
     * Package-visible entry point to the private requestCode.
     */
    final void retryRequestCode() {
        requestCode();
    }

    /**
     * Drills down to an OnboardingFragment for Enrollment with the same user context; does nothing
     * without a host.
     */
    final void navigateToEnrollment() {
        if (host == null) {
            return;
        }

        OnboardingFragment enrollmentFragment = OnboardingFragment.newInstance(getUserContext(), Workflow.Enrollment);

        host.navigateTo(enrollmentFragment, NavigationType.DRILLDOWN);
    }

    private void navigateToVerification() {
        if (host == null || getTwoFactorInformation() == null) {
            return;
        }

        // For example, canTrustDevice true in a post-login workflow gives false, and true only in
        // a workflow that is not post-login.
        boolean rememberDevice = getTwoFactorInformation().getCanTrustDevice() && !getTwoFactorWorkflow().isPostLoginWorkflow();

        // The delivery fragment is built from the user's delivery methods, not the system methods
        // that decide which fields are shown.
        Fragment verificationFragment = DeliveryMethodHelper.createDeliveryFragment(
                getUserContext(),
                getTwoFactorInformation().getUserDeliveryMethods(),
                rememberDevice,
                getTwoFactorWorkflow());

        host.navigateTo(verificationFragment, NavigationType.DRILLDOWN);
    }

    private void requestCode() {
        UserContext userContext = getUserContext();
        // Listeners are attached and the loading view is shown before run(), so a result delivered
        // at any point after the call starts finds both in place.
        IWebService twoFactorWebService = AuthServiceProvider.getInstance().getTwoFactorInfo(userContext, true);
        twoFactorWebService.setCompleteListener(new StatusLoadSuccessListener(this));
        twoFactorWebService.setErrorListener(new StatusLoadErrorListener(this));

        loadingView.setVisibility(View.VISIBLE);
        twoFactorWebService.run();
    }

    private void clearPasswordField() {
        passwordEditText.setText("");
    }

    private boolean isContinueEnabled(String email, String phone, String password) {
        // If there is no password in a workflow that requires it, the button is disabled
        if (StringUtils.isBlank(password) && getTwoFactorWorkflow() != Workflow.Enrollment) {
            return false;
        }

        // If we are in the opt-out workflow, then the password is the only field that matters
        if (getTwoFactorWorkflow() == Workflow.OptOut) {
            return true;
        }

        // If address changes aren't allowed, then we've already checked for password
        if (!DeliveryMethodHelper.isAddressChangeEnabled(getUserContext())) {
            return true;
        }

        // If we don't know the delivery methods, then don't assume the button can be enabled
        if (getTwoFactorInformation() == null) {
            return false;
        }

        // Example: both methods on, email field blank with no stored email, phone field filled,
        // gives isEmailMissing true and isPhoneMissing false, so the result is true.
        ArrayList<DeliveryMethod> methods = getTwoFactorInformation().getSystemDeliveryMethods();
        boolean hasEmail = methods.contains(DeliveryMethod.Email);
        boolean hasPhone = methods.contains(DeliveryMethod.SMS);
        // A stored email or phone counts as present even when its field is blank, so an untouched
        // prefilled form can continue.
        boolean isEmailMissing = StringUtils.isBlank(email) && StringUtils.isBlank(getTwoFactorInformation().getEmail());
        boolean isPhoneMissing = StringUtils.isBlank(phone) && StringUtils.isBlank(getTwoFactorInformation().getPhone());

        // The continue button is only enabled if all enabled delivery methods are filled in
        if (hasEmail && hasPhone) {
            // But we only need one or the other if both are turned on
            return !isEmailMissing || !isPhoneMissing;
        }
        else if (hasEmail) {
            return !isEmailMissing;
        }
        else {
            return !isPhoneMissing;
        }
    }

    /**
     * With address change disabled, empty strings are sent for email and phone whatever the fields
     * hold; otherwise both are trimmed. The password is sent untrimmed, and the last flag is true
     * only for Enrollment.
     */
    final void submitInformation() {
        boolean isAddressChangeEnabled = DeliveryMethodHelper.isAddressChangeEnabled(getUserContext());
        String email = isAddressChangeEnabled ? emailEditText.getText().toString().trim() : "";
        String phone = isAddressChangeEnabled ? phoneEditText.getText().toString().trim() : "";
        String password = passwordEditText.getText().toString();

        UserContext context = getUserContext();
        IWebService submitInformationWebService = AuthServiceProvider.getInstance().verifyContactInfo(context,
                email, phone, password, getTwoFactorWorkflow() == Workflow.Enrollment);

        submitInformationWebService.setCompleteListener(new VerificationSuccessListener(this));
        submitInformationWebService.setErrorListener(new VerificationErrorListener(this));

        loadingView.setVisibility(View.VISIBLE);
        submitInformationWebService.run();
    }

    /**
     * Static bridge into the private onSendCodeResult for the given fragment instance.
     */
    static void showSubmitError(TwoFactorVerifyInfoFragment fragment, TwoFactorError status) {
        fragment.onSendCodeResult(status);
    }

    /**
     * Posts the focus event on the root view's queue after 500 ms; if the fragment has no root
     * view yet, nothing is posted.
     */
    private void focusViewDelayed(View view) {
        if (getView() == null) {
            return;
        }

        getView().postDelayed(new CodeEntryFocusRunnable(this, view), 500);
    }

    private void onSendCodeResult(TwoFactorError status) {
        // The form is reset before the error appears, so the user re-enters the password against a
        // freshly computed button state.
        clearPasswordField();
        updateContinueButton();
        loadingView.setVisibility(View.GONE);

        showErrorDialog(status);

        // Trigger an error Haptic Feedback
        if (getView() != null) {
            // FLAG_IGNORE_GLOBAL_SETTING makes the feedback happen even when haptic feedback is
            // switched off in system settings.
            getView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    static void onInformationLoaded(TwoFactorVerifyInfoFragment fragment, TwoFactorInformation information) {
        fragment.saveInformationAndNavigate(information);
    }

    void showErrorDialog(TwoFactorError status) {
        // A null status gives an empty title and the generic unknown message, and because
        // shouldShowAlert cannot be asked, it always ends in the toast branch.
        String errorTitle = status != null ? status.getErrorTitle(getContext()) : "";
        String errorMessage = status != null ? status.getErrorMessage(getContext(), getTwoFactorWorkflow()) : getString(R.string.wp_two_factor_error_unknown);

        // Alerts are shown through host navigation with the ALERT type, and their OK button gets a
        // listener built with this fragment; when the host is null, no message is shown for such a
        // status.
        if (status != null && status.shouldShowAlert()) {
            // Important errors warrant a full alert
            AlertUtil.AlertDialogFragment fragment = AlertUtil.createAlertDialogFragment(
                    getUserContext(), errorTitle, errorMessage, false);
            fragment.setOkButton(getContext(), new ExitDialogClickListener(this));
            if(host != null){
                host.navigateTo(fragment, NavigationType.ALERT);
            }
        }
        else {
            // Minor errors can be handled with a simple Toast
            ToastUtil.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides loading, writes the new information back into the arguments and then navigates, which
     * works because navigateToVerification reads the information through getTwoFactorInformation.
     */
    void saveInformationAndNavigate(TwoFactorInformation status) {
        loadingView.setVisibility(View.GONE);

        // Save the new two-factor information before navigating
        if(getArguments() != null) {
            // Without arguments nothing is saved, getTwoFactorInformation returns null, and
            // navigateToVerification returns without navigating.
            getArguments().putSerializable("twoFactorInformation", status);
        }

        navigateToVerification();
    }

    /**
     * These keys must match the getters above: userContext is stored as a Parcelable and the other
     * two as Serializable values.
     */
    public static TwoFactorVerifyInfoFragment newInstance(UserContext userContext, TwoFactorInformation twoFactorInformation, Workflow workflow) {
        TwoFactorVerifyInfoFragment fragment = new TwoFactorVerifyInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("userContext", userContext);
        args.putSerializable("twoFactorInformation", twoFactorInformation);
        args.putSerializable("twoFactorWorkflow", workflow);
        fragment.setArguments(args);
        return fragment;
    }
}
