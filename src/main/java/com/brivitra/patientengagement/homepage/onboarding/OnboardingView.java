/*
 * Runs the onboarding flow: a ViewPager of three or four fragment pages, a row of dot indicators
 * and a header with a skip button. The constructors do no work. setup stores the user context and
 * finish listener and then builds everything in initViews, which needs the child views already in
 * place. In right-to-left locales the page list is stored in reverse and the pager starts on its
 * last index, so next, goBack, handleBackPress and the dot mapping all work in the opposite
 * direction. Skipping or finishing writes a marker to shared preferences and then notifies the
 * finish listener.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.homepage.R;

public class OnboardingView extends RelativeLayout
        implements ViewPager.OnPageChangeListener, OnboardingSkipListener, OnboardingPagerController {

    private OnboardingHeaderView headerView;
    private OnboardingPagerAdapter pagerAdapter;
    private ViewPager pager;

    private ViewGroup dotContainer;

    private OnboardingFinishListener finishListener;
    /**
     * The selected page as an index into the adapter's own order, which is reversed in
     * right-to-left locales. onPageSelected keeps it in step with the pager.
     */
    private int currentPage = 0;

    private UserContext userContext;

    public OnboardingView(Context context) {
        super(context);
    }

    public OnboardingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnboardingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // returns true if the organization skips onboarding or it has previously been completed on this device
    public static boolean isOnboardingComplete(final Context context, final UserContext userContext) {
        // Returns before reading preferences whenever the organization reports isAvailable for
        // this context.
        if (userContext.getOrganization().isAvailable(context)) {
            return true;
        }

        // Reads the same preferences file and key that setOnboardingComplete writes. A missing key
        // yields the empty-string default.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("isOnboardingComplete", Context.MODE_PRIVATE);
        String s = prefs.getString("isOnboardingComplete", "");
        return (s != "");
    }

    private void applyBackground() {
        // The background is left untouched when there is no user context, organization or theme.
        OrganizationContext ctx = userContext;
        if (ctx != null && ctx.getOrganization() != null) {
            IPETheme theme = ctx.getOrganization().getTheme();

            if (theme == null) {
                return;
            }

            setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_BACKGROUND));
        }
    }

    private void updateIndicators() {
        // The description is built from currentPage + 1 and the page count, so the second of four
        // pages is described from "2" and "4".
        dotContainer.setContentDescription(
                getResources().getString(
                        R.string.wp_homepage_accessibility_onboarding_page_control,
                        Integer.toString(currentPage + 1),
                        Integer.toString(pagerAdapter.getCount())));

        OrganizationContext ctx = userContext;
        if (ctx != null && ctx.getOrganization() != null) {
            IPETheme theme = ctx.getOrganization().getTheme();

            if (theme == null) {
                return;
            }

            // Dots are in visual order. In right-to-left locales the dot for adapter index p is
            // child count - 1 - p: with four pages and currentPage 3, child 0 turns dark gray.
            // Tinting happens only when the organization has a theme.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                ImageView dot = (ImageView) dotContainer.getChildAt(i);
                if (LocaleUtil.isRightToLeft(getContext())) {
                    if (i == pagerAdapter.getCount() - 1 - currentPage) {
                        dot.setColorFilter(Color.DKGRAY);
                    } else {
                        dot.setColorFilter(Color.GRAY);
                    }
                } else {
                    if (i == currentPage) {
                        dot.setColorFilter(Color.DKGRAY);
                    } else {
                        dot.setColorFilter(Color.GRAY);
                    }
                }
            }
        }
    }

    private void initViews() {
        headerView = (OnboardingHeaderView) findViewById(R.id.wp_onboarding_header);
        pager = (ViewPager) findViewById(R.id.wp_onboarding_pager);
        dotContainer = (ViewGroup) findViewById(R.id.wp_dot_container);

        applyBackground();
        if (AccessibilityUtil.isAccessibilityEnabled(getContext())) {
            announceForAccessibility(getResources().getString(R.string.wp_homepage_accessibility_onboarding_announcement));
        }
        // The adapter must be filled before the start position and the dots are computed, because
        // both use its count.
        setupPagerAdapter();

        if (LocaleUtil.isRightToLeft(getContext())) {
            // With four pages this selects index 3, which holds the welcome page in the reversed
            // list. The page change listener is not attached yet, so currentPage is set by hand to
            // match.
            pager.setCurrentItem(pagerAdapter.getCount() - 1);
            currentPage = pagerAdapter.getCount() - 1;
        }
        buildIndicatorDots();

        // Attached after the start position is set, so that first jump does not go through
        // onPageSelected.
        pager.addOnPageChangeListener(this);
        headerView.setVisibility(VISIBLE);

        // Passing this view as the skip listener routes header skips to onSkip and then
        // completeOnboarding.
        if (userContext != null) {
            headerView.setup(userContext, this);
        }
    }

    private void setupPagerAdapter() {
        // The view's context must be an AppCompatActivity, whose support fragment manager hosts
        // the page fragments.
        pagerAdapter = new OnboardingPagerAdapter(((AppCompatActivity) getContext()).getSupportFragmentManager());
        OnboardingBaseFragment welcomeFragment = OnboardingWelcomeFragment.newInstance(userContext, true, false);
        welcomeFragment.setController(this);

        OnboardingBaseFragment menuFragment = OnboardingMenuFragment.newInstance(userContext, false, false);
        menuFragment.setController(this);

        // The feed page is marked last only when no proxies page follows it.
        OnboardingBaseFragment feedFragment = OnboardingFeedFragment.newInstance(userContext, false, !userContext.hasMultiplePersons());
        feedFragment.setController(this);

        OnboardingBaseFragment proxiesFragment = OnboardingProxiesFragment.newInstance(userContext, false, true);
        proxiesFragment.setController(this);

        // In right-to-left locales the same pages are added in reverse order, so the optional
        // proxies page becomes index 0 instead of the last index.
        if (LocaleUtil.isRightToLeft(getContext())) {
            if (userContext.hasMultiplePersons()) {
                pagerAdapter.addFragment(proxiesFragment);
            }
            pagerAdapter.addFragment(feedFragment);
            pagerAdapter.addFragment(menuFragment);
            pagerAdapter.addFragment(welcomeFragment);
        } else {
            pagerAdapter.addFragment(welcomeFragment);
            pagerAdapter.addFragment(menuFragment);
            pagerAdapter.addFragment(feedFragment);
            if (userContext.hasMultiplePersons()) {
                pagerAdapter.addFragment(proxiesFragment);
            }
        }

        pager.setAdapter(pagerAdapter);
    }

    private void buildIndicatorDots() {
        dotContainer.removeAllViews();
        dotContainer.setVisibility(VISIBLE);

        // The density is cast to int before doubling. A density of 2.75 therefore gives 2 * 2 = 4
        // pixels, not 5.5.
        int padding = (int) getResources().getDisplayMetrics().density * 2;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ImageView indicator = new ImageView(getContext());
            if (LocaleUtil.isRightToLeft(getContext())) {
                // The full dot goes to the visual position of currentPage; updateIndicators then
                // tints those same children.
                if (i == pagerAdapter.getCount() - 1 - currentPage) {
                    indicator.setImageResource(R.drawable.wp_dot_indicator_full);
                } else {
                    indicator.setImageResource(R.drawable.wp_dot_indicator_empty);
                }
            } else {
                if (i == currentPage) {
                    indicator.setImageResource(R.drawable.wp_dot_indicator_full);
                } else {
                    indicator.setImageResource(R.drawable.wp_dot_indicator_empty);
                }
            }
            indicator.setPadding(padding, padding, padding, padding);

            dotContainer.addView(indicator);
        }

        updateIndicators();
    }

    // Stores the version with which onboarding was completed
    private void setOnboardingComplete(String version) {
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences("isOnboardingComplete", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isOnboardingComplete", version);
        editor.apply();
    }

    public void setup(UserContext userContext, OnboardingFinishListener finishListener) {
        this.userContext = userContext;
        this.finishListener = finishListener;

        initViews();
    }

    @Override
    public void onSkip() {
        completeOnboarding();
    }

    // Onboarding complete
    @Override
    public void completeOnboarding() {
        // The stored string is the value that isOnboardingComplete later reads back under the same
        // key.
        setOnboardingComplete("9.5.6");
        if (finishListener != null) {
            // The flag is the same test that decided whether the proxies page was added.
            finishListener.onFinished(userContext.hasMultiplePersons());
        }
    }

    /**
     * On the page where the flow starts it returns false, leaving the back press to the caller; on
     * any other page it moves back one page and consumes the press. In right-to-left locales the
     * start is the last adapter index.
     */
    public boolean handleBackPress() {
        if (LocaleUtil.isRightToLeft(getContext())) {
            if (pager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                return false;
            }
            goBack();
            return true;
        } else {
            if (pager.getCurrentItem() == 0) {
                return false;
            }
            goBack();
            return true;
        }
    }

    public int getCurrentPosition() {
        // Clamps currentPage to the last valid index in case the adapter now holds fewer pages
        // than the stored index allows.
        if (currentPage >= pagerAdapter.getCount()) {
            currentPage = pagerAdapter.getCount() - 1;
        }
        return currentPage;
    }

    // Interface methods for providing logic for onboarding pages

    @Override
    public void goBack() {
        // Moving back in a reversed list means a higher index.
        if (LocaleUtil.isRightToLeft(getContext())) {
            pager.setCurrentItem(currentPage + 1);
        } else {
            pager.setCurrentItem(currentPage - 1);
        }
    }

    @Override
    public void next() {
        if (LocaleUtil.isRightToLeft(getContext())) {
            // In right-to-left locales next moves to a lower index. ViewPager clamps any target
            // outside 0 to count - 1, so calling next on the final page stays put.
            pager.setCurrentItem(currentPage - 1);
        } else {
            pager.setCurrentItem(currentPage + 1);
        }
    }

    // Lifecycle methods

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        // Builds new fragments and a new adapter, replaces the pager's adapter, and then restores
        // the stored page index.
        setupPagerAdapter();
        pager.setCurrentItem(currentPage);
    }

    // ViewPager methods

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The same index reported twice is ignored. Otherwise the old index's dot is emptied and
        // the new one filled, each mapped to its visual position as updateIndicators does.
        if (position != currentPage) {
            // getCurrentPosition clamps the old index so the dot lookup stays within the current
            // page count.
            int currentPosition = getCurrentPosition();
            int currentPositionDotIndex = LocaleUtil.isRightToLeft(getContext())
                    ? (pagerAdapter.getCount() - 1 - currentPosition) : currentPosition;
            // getChildAt returns null for an index past the last dot, so both lookups are checked
            // before use.
            ImageView prev = (ImageView) dotContainer.getChildAt(currentPositionDotIndex);
            if (prev != null) {
                prev.setImageResource(R.drawable.wp_dot_indicator_empty);
            }

            currentPage = position;

            currentPosition = getCurrentPosition();
            currentPositionDotIndex = LocaleUtil.isRightToLeft(getContext())
                    ? (pagerAdapter.getCount() - 1 - currentPosition) : currentPosition;
            ImageView next = (ImageView) dotContainer.getChildAt(currentPositionDotIndex);
            if (next != null) {
                next.setImageResource(R.drawable.wp_dot_indicator_full);
            }

            updateIndicators();
            // Moves accessibility focus to the header's skip button after every real page change.
            headerView.sendFocusEvent();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
