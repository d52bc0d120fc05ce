package com.brivitra.patientengagement.homepage.onboarding;

import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.R;

/**
 * Onboarding callout for Proxy support.
 */
public class OnboardingProxiesFragment extends OnboardingBaseFragment {

    /**
     * Creates a new fragment.
     * @param context The user context.
     * @param isFirst Should the page be marked as the first page (hide the back button?).
     * @param isLast Should the page be marked as the last page (show the complete button?).
     * @return A shiny new OnboardingProxiesFragment.
     */
    public static OnboardingProxiesFragment newInstance(final UserContext context, final boolean isFirst, final boolean isLast) {
        // The flags decide whether back is hidden and whether next completes onboarding.
        OnboardingProxiesFragment fragment = new OnboardingProxiesFragment();
        fragment.setArguments(OnboardingBaseFragment.createArguments(context, isFirst, isLast));
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Drawable getIcon() {
        // The image comes from a drawable resource and is shown in the base layout's image view.
        return getResources().getDrawable(R.drawable.onboarding_proxy_selector);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTitle() {
        // This title and the description below are passed to the text view together by setupText.
        return getResources().getString(R.string.wp_home_onboarding_proxies_title);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDescription() {
        // This text is read from resources during onCreateView, so the fragment must be attached
        // when it runs.
        return getResources().getString(R.string.wp_home_onboarding_proxies_description);
    }
}
