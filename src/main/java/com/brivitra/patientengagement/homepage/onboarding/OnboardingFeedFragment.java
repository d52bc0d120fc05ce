/*
 * Supplies the onboarding page about the feed. Its description text and icon are chosen by whether
 * the inherited userContext has more than one person. newInstance packs the user context and the
 * first and last flags through the base class's createArguments, and getResources supplies all
 * strings and drawables.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.R;

public class OnboardingFeedFragment extends OnboardingBaseFragment {
    /**
     * OnboardingView passes last as true only for a single-person user, because otherwise the
     * proxies page follows this one.
     */
    public static OnboardingFeedFragment newInstance(UserContext userContext, boolean first, boolean last) {
        OnboardingFeedFragment fragment = new OnboardingFeedFragment();

        Bundle args = createArguments(userContext, first, last);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.wp_home_onboarding_feed_title);
    }

    @Override
    protected String getDescription() {
        if (userContext.hasMultiplePersons()) {
            return getResources().getString(R.string.wp_home_onboarding_feed_mixed_description);
        } else {
            return getResources().getString(R.string.wp_home_onboarding_feed_description);
        }
    }

    /**
     * Uses the same multi-person test as getDescription, so the icon and the text always describe
     * the same case.
     */
    @Override
    protected Drawable getIcon() {
        if (userContext.hasMultiplePersons()) {
            return getResources().getDrawable(R.drawable.onboarding_mixed_feed);
        } else {
            return getResources().getDrawable(R.drawable.onboarding_feed);
        }
    }
}
