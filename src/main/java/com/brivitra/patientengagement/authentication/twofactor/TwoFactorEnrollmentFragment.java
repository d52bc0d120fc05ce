/*
 * Shows the two-factor enrollment screen and routes the user onward from it. newInstance stores
 * the user context and the two-factor information in the arguments Bundle, and both getters read
 * them back from there. onAttach keeps the activity as host when it implements IComponentHost.
 * onCreateView looks up the views, then binds text, attaches listeners and applies theme colors,
 * and onStart queues a delayed focus event for the title. The open methods build the next fragment
 * and pass it to the host, and they do nothing when the host or needed information is missing.
 */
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
import com.brivitra.patientengagement.authentication.delivery.DeliveryMethodHelper;
import com.brivitra.patientengagement.authentication.mode.Workflow;
import com.brivitra.patientengagement.authentication.model.TwoFactorInformation;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import epic.mychart.android.library.customviews.BottomButton;

public class TwoFactorEnrollmentFragment extends Fragment {
    /**
     * Set in onCreateView. bindText, attachClickListeners and applyButtonColors dereference these
     * fields, so they work only after the lookups there.
     */
    private TextView titleView;
    private TextView instructionsView;
    private Button onboardingButton;
    private BottomButton beginButton;
    private Button skipButton;

    /**
     * Null until onAttach sees an IComponentHost context, and it stays null otherwise, in which
     * case every open method returns without navigating.
     */
    IComponentHost host;

    //Use newInstance to create instance
    public TwoFactorEnrollmentFragment() {

    }

    /**
     * Colors only the onboarding and skip buttons, and keeps the layout colors when the user
     * context, its organization or the theme is null.
     */
    private void applyButtonColors() {
        if (getUserContext() == null || getUserContext().getOrganization() == null) {
            return;
        }

        IPETheme iTheme = getUserContext().getOrganization().getTheme();
        if (iTheme == null) {
            return;
        }

        // Apply onboarding button color
        onboardingButton.setTextColor(iTheme.getPrimaryColor());

        //Skip button text color
        skipButton.setTextColor(iTheme.getAccentColor());

    }

    private void bindText() {

        //title
        titleView.setText(R.string.wp_two_factor_enrollment_title);
        // The title goes to the page and, when a host exists, also to the host's title bar.
        if (host != null) {
            host.setTitleText(getString(R.string.wp_two_factor_enrollment_title));
        }

        // Missing information falls to the required wording: a null object, or one with AllowOptIn
        // false, both show the required instructions.
        if (getTwoFactorInformation() != null && getTwoFactorInformation().isOptInAllowed()) {
            //optional enrollment
            instructionsView.setText(R.string.wp_two_factor_enrollment_instructions_optional);
        } else {
            //required enrollment
            instructionsView.setText(R.string.wp_two_factor_enrollment_instructions_required);
        }

        //onboarding button
        onboardingButton.setText(R.string.wp_two_factor_onboarding_button);

        //begin enrollment button
        String beginEnrollmentButtonAccText = getString(R.string.wp_two_factor_enrollment_begin_button);
        beginButton.setText(beginEnrollmentButtonAccText);

        //skip button
        skipButton.setText(R.string.wp_two_factor_enrollment_skip_button);

    }

    private void attachClickListeners() {

        onboardingButton.setOnClickListener(new EnrollmentOnboardingListener(this));

        beginButton.setOnClickListener(new EnrollmentContinueListener(this));


        skipButton.setOnClickListener(new EnrollmentWarningListener(this));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof IComponentHost) {
            host = (IComponentHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.wp_two_factor_enrollment_fragment, container, false);

        // Page title
        titleView = (TextView) v.findViewById(R.id.wp_title_text_view);

        //instructions text
        instructionsView = (TextView) v.findViewById(R.id.wp_instructions_text_view);

        // Buttons
        onboardingButton = (Button) v.findViewById(R.id.wp_two_factor_onboarding_button);
        beginButton = (BottomButton) v.findViewById(R.id.wp_begin_enrollment_button);
        skipButton = (Button) v.findViewById(R.id.wp_skip_enrollment_button);

        // These calls run only after every findViewById above, since each one uses the view
        // fields.
        bindText();
        attachClickListeners();
        applyButtonColors();

        //If opt-in is not allowed, hide skip button
        if (getTwoFactorInformation() != null
            && !getTwoFactorInformation().isOptInAllowed()) {
            // Hidden only when the information is present and disallows opt-in; missing
            // information leaves the button shown.
            skipButton.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        sendFocusEvent(titleView);
    }

    public static TwoFactorEnrollmentFragment newInstance(
            UserContext userContext,
            TwoFactorInformation twoFactorInformation) {
        TwoFactorEnrollmentFragment enrollmentFragment = new TwoFactorEnrollmentFragment();

        Bundle args = new Bundle();
        // These keys must match the ones getUserContext and getTwoFactorInformation look up, or
        // both getters return null.
        args.putParcelable("userContext", userContext);
        args.putSerializable("twoFactorInformation", twoFactorInformation);
        enrollmentFragment.setArguments(args);

        return enrollmentFragment;
    }

    /**
     * Uses the user's delivery methods, not the system ones, together with the Enrollment
     * workflow, which DeliveryMethodHelper passes on unchanged. With two methods it opens the
     * selection screen, with one method the code entry screen for that method, and with none the
     * missing contact info screen.
     */
    final void openDeliveryFragment() {
        if (host == null || getTwoFactorInformation() == null) {
            return;
        }

        Fragment deliveryFragment = DeliveryMethodHelper.createDeliveryFragment(
                getUserContext(),
                getTwoFactorInformation().getUserDeliveryMethods(),
                getTwoFactorInformation().getCanTrustDevice(),
                Workflow.Enrollment);
        host.navigateTo(deliveryFragment, NavigationType.DRILLDOWN);
    }

    /**
     * Needs only the host, not the two-factor information, and opens the onboarding screen in the
     * Enrollment workflow.
     */
    final void openBeginEnrollment() {
        if (null == host) {
            return;
        }

        Fragment onboardingFragment = OnboardingFragment.newInstance(getUserContext(), Workflow.Enrollment);
        host.navigateTo(onboardingFragment, NavigationType.DRILLDOWN);
    }

    final void openTwoFactorInfo() {
        if (host == null || getTwoFactorInformation() == null) {
            return;
        }

        Fragment fragment = TwoFactorVerifyInfoFragment.newInstance(
                getUserContext(),
                getTwoFactorInformation(),
                Workflow.Enrollment);
        host.navigateTo(fragment, NavigationType.DRILLDOWN);
    }

    /**
     * Replaces this screen rather than drilling down. It still requires the two-factor
     * information, even though only the user context is passed on.
     */
    final void openSkipEnrollment() {
        if (host == null || getTwoFactorInformation() == null) {
            return;
        }

        Fragment fragment = OptInConfirmationFragment.newInstance(
                getUserContext(),
                Workflow.Enrollment);
        host.navigateTo(fragment, NavigationType.REPLACEMENT);
    }

    /**
     * Returns null when there are no arguments or no userContext key. Callers pass that null on,
     * except applyButtonColors, which checks for it.
     */
    final UserContext getUserContext() {
        if (getArguments() != null) {
            Bundle args = getArguments();

            if (args.containsKey("userContext")) {
                return  args.getParcelable("userContext");
            }
        }

        return null;
    }

    private TwoFactorInformation getTwoFactorInformation() {
        if (getArguments() != null && getArguments().containsKey("twoFactorInformation")) {
            return (TwoFactorInformation) getArguments().getSerializable("twoFactorInformation");
        }

        return null;
    }

    /**
     * Does nothing before the fragment has a view. Otherwise it posts the announcement on the root
     * view to run after 500 ms.
     */
    private void sendFocusEvent(View element){
        if (getView() == null) {
            return;
        }

        getView().postDelayed(new EnrollmentAnnounceRunnable(this, element), 500L);
    }
}
