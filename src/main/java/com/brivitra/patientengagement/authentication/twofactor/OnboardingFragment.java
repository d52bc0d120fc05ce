/*
 * Shows the two-factor onboarding screen: a title, an explanation and three numbered steps whose
 * badges carry spoken labels. newInstance stores the user context and workflow in the arguments
 * bundle, and the private getters read them back. onCreateView looks up all eight text views, then
 * calls bindText and applyTheme, which both depend on those lookups, and hides the in-page title
 * in post-login workflows. onStart chooses which view gets a delayed accessibility focus, posting
 * an OnboardingFocusRunnable onto the root view.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.mode.Workflow;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;

public class OnboardingFragment extends Fragment {

    /**
     * Set in onAttach only when the activity implements IComponentHost; otherwise null, so
     * bindText checks it before setting the toolbar title.
     */
    private IComponentHost m_host;

    private TextView m_titleTextView;
    private TextView m_explanationTextView;
    private TextView m_stepOneBadgeTextView;
    private TextView m_stepOneTextView;
    private TextView m_stepTwoBadgeTextView;
    private TextView m_stepTwoTextView;
    private TextView m_stepThreeBadgeTextView;
    private TextView m_stepThreeTextView;

    /**
     * A missing bundle, a missing key or a null value all yield Workflow.Unknown, never null.
     */
    private Workflow getTwoFactorWorkflow() {
        Workflow defaultWorkflow = Workflow.Unknown;
        if (getArguments() == null || !getArguments().containsKey("twoFactorWorkflow")) {
            return defaultWorkflow;
        }
        Workflow result = (Workflow)getArguments().getSerializable("twoFactorWorkflow");
        return result != null ? result : defaultWorkflow;
    }

    /**
     * Null when there are no arguments or no userContext entry; applyTheme then leaves the default
     * colours.
     */
    private UserContext getUserContext() {
        if (getArguments() == null || !getArguments().containsKey("userContext")) {
            return null;
        }
        return getArguments().getParcelable("userContext");
    }

    /**
     * The same string resource is used for both the in-page title and the host's toolbar title.
     */
    private void bindText() {
        m_titleTextView.setText(R.string.wp_two_factor_onboarding_title);
        if(m_host != null) {
            m_host.setTitleText(getString(R.string.wp_two_factor_onboarding_title));
        }
        m_explanationTextView.setText(R.string.wp_two_factor_onboarding_explanation);
        // Each badge gets a content description, so screen readers speak the step label instead of
        // the badge's visible text.
        m_stepOneBadgeTextView.setContentDescription(getString(R.string.wp_two_factor_onboarding_step_one_accessibility_label));
        m_stepOneTextView.setText(R.string.wp_two_factor_onboarding_step_one);
        m_stepTwoBadgeTextView.setContentDescription(getString(R.string.wp_two_factor_onboarding_step_two_accessibility_label));
        m_stepTwoTextView.setText(R.string.wp_two_factor_onboarding_step_two);
        m_stepThreeBadgeTextView.setContentDescription(getString(R.string.wp_two_factor_onboarding_step_three_accessibility_label));
        m_stepThreeTextView.setText(R.string.wp_two_factor_onboarding_step_three);
    }

    /**
     * Creates a new instance of this fragment with the two-factor workflow as specified by the
     * twoFactorWorkflow argument.
     */
    public static OnboardingFragment newInstance(UserContext userContext, Workflow twoFactorWorkflow) {
        // The bundle lets the workflow and user context survive fragment recreation, which
        // constructor fields would not.
        OnboardingFragment result = new OnboardingFragment();
        Bundle args = new Bundle();
        args.putParcelable("userContext", userContext);
        args.putSerializable("twoFactorWorkflow", twoFactorWorkflow);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A failed cast is ignored so the fragment still works in other activities; m_host
            // stays null.
            m_host = (IComponentHost) context;
        } catch (ClassCastException e) {
            // Ignore, they couldn't give us a host anyway
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.wp_two_factor_onboarding_fragment, container, false);
        m_titleTextView = (TextView) result.findViewById(R.id.wp_title_text_view);
        m_explanationTextView = (TextView) result.findViewById(R.id.wp_explanation_text_view);
        m_stepOneBadgeTextView = (TextView) result.findViewById(R.id.wp_step_one_badge);
        m_stepOneTextView = (TextView) result.findViewById(R.id.wp_step_one_text_view);
        m_stepTwoBadgeTextView = (TextView) result.findViewById(R.id.wp_step_two_badge);
        m_stepTwoTextView = (TextView) result.findViewById(R.id.wp_step_two_text_view);
        m_stepThreeBadgeTextView = (TextView) result.findViewById(R.id.wp_step_three_badge);
        m_stepThreeTextView = (TextView) result.findViewById(R.id.wp_step_three_text_view);

        bindText();
        applyTheme(result);

        // Hidden after bindText has run, so the text is kept and only its visibility changes.
        if(getTwoFactorWorkflow().isPostLoginWorkflow()) {
            // No title in post-login workflows
            m_titleTextView.setVisibility(View.GONE);
        }

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();

        // OptIn and OptOut focus the explanation; all other workflows, including Unknown, focus
        // the title.
        if (getTwoFactorWorkflow() == Workflow.OptIn || getTwoFactorWorkflow() == Workflow.OptOut) {
            requestAccessibilityFocus(m_explanationTextView);

        } else {
            requestAccessibilityFocus(m_titleTextView);
        }
    }

    private void requestAccessibilityFocus(final View view) {
        // Without a root view nothing can be posted, so the request is dropped.
        if(getView() == null) {
            return;
        }

        // The 500 ms delay sends the focus event after onStart has returned, rather than during
        // it.
        getView().postDelayed(new OnboardingFocusRunnable(this, view), 500);
    }

    private void applyTheme(View rootView) {
        //Apply Theme
        if (getUserContext() == null || getUserContext().getOrganization() == null){
            return;
        }
        IPETheme theme = getUserContext().getOrganization().getTheme();
        if (theme == null) {
            return;
        }
        // SRC_IN replaces the colour of each badge background with the accent colour while keeping
        // the drawable's shape and transparency.
        m_stepOneBadgeTextView.getBackground().setColorFilter(theme.getAccentColor(), PorterDuff.Mode.SRC_IN);
        m_stepTwoBadgeTextView.getBackground().setColorFilter(theme.getAccentColor(), PorterDuff.Mode.SRC_IN);
        m_stepThreeBadgeTextView.getBackground().setColorFilter(theme.getAccentColor(), PorterDuff.Mode.SRC_IN);
        // Only post-login workflows take the banner colour as the root background.
        if (getTwoFactorWorkflow().isPostLoginWorkflow()) {
            rootView.setBackgroundColor(theme.getBannerColor());
        }
    }
}
