package com.brivitra.patientengagement.homepage.onboarding;

import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.R;

/**
 * Onboarding welcome message. Welcomes the user to the onboarding experience.
 */
public class OnboardingWelcomeFragment extends OnboardingBaseFragment {

    /**
     * Creates a new fragment.
     * @param context The user context.
     * @param isFirst Should the page be marked as the first page (hide the back button?).
     * @param isLast Should the page be marked as the last page (show the complete button?).
     * @return A shiny new OnboardingWelcomeFragment.
     */
    public static OnboardingWelcomeFragment newInstance(final UserContext context, final boolean isFirst, final boolean isLast) {
        // The flags decide whether back is hidden and whether next completes onboarding.
        OnboardingWelcomeFragment fragment = new OnboardingWelcomeFragment();
        fragment.setArguments(OnboardingBaseFragment.createArguments(context, isFirst, isLast));
        return fragment;
    }

    @Override
    protected Drawable getIcon() {
        // This is the only image on this page; no custom views are added.
        return getResources().getDrawable(R.drawable.onboarding_welcome);
    }

    @Override
    protected String getTitle() {
        // This title and the description are read together in setupText.
        return getResources().getString(R.string.wp_home_onboarding_welcome_title);
    }

    @Override
    protected String getDescription() {
        // This text is read from resources during onCreateView, so the fragment must be attached
        // when it runs.
        return getResources().getString(R.string.wp_home_onboarding_welcome_description);
    }
}
