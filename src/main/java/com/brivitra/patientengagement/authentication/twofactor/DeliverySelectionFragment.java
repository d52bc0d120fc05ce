package com.brivitra.patientengagement.authentication.twofactor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.mode.DeliveryMethod;
import com.brivitra.patientengagement.authentication.mode.Workflow;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import epic.mychart.android.library.customviews.BottomButton;

/**
 * Fragment responsible for allowing the user to select the delivery method for their code.
 */
public class DeliverySelectionFragment extends Fragment {

    //================================================
    // Member Variables
    //------------------------------------------------

    private TextView titleView;
    /**
     * The announced view in post-login workflows, where the title is hidden.
     */
    private TextView instructionsView;
    private Button onboardingButton;
    private TextView promptView;
    private BottomButton sendEmailButton;
    private BottomButton sendSmsButton;

    /**
     * Null when the attaching context does not implement IComponentHost; both navigation methods
     * then do nothing.
     */
    private IComponentHost componentHost;

    //================================================
    // Helpers
    //------------------------------------------------

    /**
     * Gets if the device can be trusted.
     * @return The value provided in the bundle; false otherwise.
     */
    private boolean getCanTrustDevice() {
        return (getArguments() != null && getArguments().containsKey("canTrustDevice") && getArguments().getBoolean("canTrustDevice", false));
    }

    /**
     * Gets the specified two-factor workflow or defaults to Unknown.
     * @return The specified workflow if in the bundle; Unknown otherwise.
     */
    private Workflow getTwoFactorWorkflow() {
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
     * Handles binding all UI text options that aren't driven by an incoming response.
     */
    private void bindText() {
        titleView.setText(R.string.wp_two_factor_delivery_selection_title);
        if (componentHost != null) {
            componentHost.setTitleText(getString(R.string.wp_two_factor_delivery_selection_title));
        }

        // Opt-in and opt-out share one instruction string; every other workflow, including
        // Unknown, gets the login text.
        if (getTwoFactorWorkflow() == Workflow.OptIn || getTwoFactorWorkflow() == Workflow.OptOut) {
            instructionsView.setText(R.string.wp_two_factor_delivery_selection_instructions_opt_in);
        } else {
            instructionsView.setText(R.string.wp_two_factor_delivery_selection_instructions_login);
        }

        onboardingButton.setText(R.string.wp_two_factor_onboarding_button);

        promptView.setText(R.string.wp_two_factor_delivery_selection_prompt);

        String emailText = getString(R.string.wp_two_factor_send_code_email_button);
        sendEmailButton.setText(emailText);

        String smsText = getString(R.string.wp_two_factor_send_code_sms_button);
        sendSmsButton.setText(smsText);
    }

    /**
     * Sets up the click listeners.
     */
    private void bindClickListeners() {
        onboardingButton.setOnClickListener(new OnboardingButtonListener(this));
        sendEmailButton.setOnClickListener(new EmailOptionListener(this));
        sendSmsButton.setOnClickListener(new SmsOptionListener(this));
    }

    /**
     * Delays execution for 500 ms before announcing the passed view.
     * @param view The view to announce.
     */
    private void announceView(View view) {
        if (getView() == null) {
            return;
        }
        // Waits 500 ms so the focus event arrives after the screen has finished appearing.
        getView().postDelayed(new AccessibilityAnnounceRunnable(this, view), 500);
    }

    //================================================
    // Standard Lifecycle
    //------------------------------------------------

    /**
     * Attaches the component host from the passed in parent context.
     * @param context The parent context expected to be attached to this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IComponentHost) {
            componentHost = (IComponentHost)context;
        }
    }

    /**
     * After inflating the delivery selection fragment, links up all UI elements.
     * @param inflater The inflater responsible for performing the inflation.
     * @param container The possible parent view.
     * @param savedInstanceState The last saved data.
     * @return The inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.wp_two_factor_delivery_selection_fragment, container, false);
        titleView = view.findViewById(R.id.wp_title_text_view);
        instructionsView = view.findViewById(R.id.wp_instructions_text_view);
        onboardingButton = view.findViewById(R.id.wp_two_factor_onboarding_button);
        promptView = view.findViewById(R.id.wp_prompt_text_view);
        sendEmailButton = view.findViewById(R.id.wp_send_code_email_button);
        sendSmsButton = view.findViewById(R.id.wp_send_code_sms_button);

        bindText();
        bindClickListeners();

        // Runs after bindText so theme colours are not overwritten by the text setup.
        applyTheme(view);

        // Hide the title and onboarding button on post-login workflows
        if (getTwoFactorWorkflow().isPostLoginWorkflow()) {
            titleView.setVisibility(View.GONE);
            onboardingButton.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Announces the instructions or the title once the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Announces the instructions, since the title is hidden in these workflows and focusing it
        // would announce nothing.
        if (getTwoFactorWorkflow().isPostLoginWorkflow()) {
            // on post login workflows the title is hidden, so focus onto the instructions
            announceView(instructionsView);
        } else {
            // otherwise focus onto the title
            announceView(titleView);
        }
    }

    /**
     * Static generator to ensure we always get valid data is passed in to the fragment.
     * @param userContext The user context holding all user information.
     * @param canTrustDevice True if the device can be trusted.
     * @param workflow The type of workflow we are currently performing.
     * @return The fragment based on the provided args.
     */
    public static DeliverySelectionFragment newInstance(UserContext userContext, boolean canTrustDevice, Workflow workflow) {
        DeliverySelectionFragment fragment = new DeliverySelectionFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("userContext", userContext);
        // Carried only to pass on to the code entry screen; this fragment does not use it itself.
        arguments.putBoolean("canTrustDevice", canTrustDevice);
        arguments.putSerializable("twoFactorWorkflow", workflow);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Applies IPETheme properties to the views.
     * @param view The parent view.
     */
    private void applyTheme(View view) {
        // Without a theme the layout's default colours stay.
        if (getUserContext() == null || getUserContext().getOrganization() == null) {
            return;
        }

        IPETheme theme = getUserContext().getOrganization().getTheme();
        if (theme == null) {
            return;
        }

        onboardingButton.setTextColor(theme.getAccentColor());
        // Only post-login screens take the theme background, matching the code entry screen.
        if (getTwoFactorWorkflow().isPostLoginWorkflow()) {
            view.setBackgroundColor(theme.getBackgroundColor());
        }
    }

    /**
     * Navigates user to the {@link TwoFactorAuthenticationFragment}.
     * @param method The selected delivery method.
     */
    void navigateToEnrollment(DeliveryMethod method) {
        if (componentHost == null) {
            return;
        }

        // Passes the delivery method chosen here; the workflow and trust flag are forwarded
        // unchanged from this fragment's arguments.
        TwoFactorAuthenticationFragment authenticationFragment = TwoFactorAuthenticationFragment.newInstance(getUserContext(), method, getCanTrustDevice(), getTwoFactorWorkflow());
        componentHost.navigateTo(authenticationFragment, NavigationType.DRILLDOWN);
    }
}
