/*
 * Supplies the onboarding page that explains the menu: its title, description and main circle icon
 * come from resources, and three more images are stacked over the icon. The base fragment's
 * onCreateView calls createViews after it looks up the container and before setupPage, so the
 * three image views exist by the time loadImages fills them. Each image is centered in the upper
 * frame and capped at the same square size.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.R;

/**
 * Onboarding explanation about the menu.
 */
public class OnboardingMenuFragment extends OnboardingBaseFragment {

    /**
     * Created in createViews and filled in loadImages, so these are null until onCreateView has
     * run createViews.
     */
    private ImageView menuBarsView;
    private ImageView circlesView;
    private ImageView iconsView;

    /**
     * Creates a new fragment.
     * @param context The user context.
     * @param isFirst Should the page be marked as the first page (hide the back button?).
     * @param isLast Should the page be marked as the last page (show the complete button?).
     * @return A shiny new OnboardingMenuFragment.
     */
    public static OnboardingMenuFragment newInstance(final UserContext context, final boolean isFirst, final boolean isLast) {
        OnboardingMenuFragment fragment = new OnboardingMenuFragment();
        fragment.setArguments(OnboardingBaseFragment.createArguments(context, isFirst, isLast));
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDescription() {
        return getResources().getString(R.string.wp_home_onboarding_menu_description);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Drawable getIcon() {
        return getResources().getDrawable(R.drawable.onboarding_ms_main_circle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTitle() {
        return getResources().getString(R.string.wp_home_onboarding_menu_title);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadImages() {
        // Keeps the base step that puts the main icon into the layout's image view, then fills the
        // three overlay views built in createViews.
        super.loadImages();
        menuBarsView.setImageDrawable(getResources().getDrawable(R.drawable.onboarding_ms_menu_bars));
        circlesView.setImageDrawable(getResources().getDrawable(R.drawable.onboarding_ms_circles));
        iconsView.setImageDrawable(getResources().getDrawable(R.drawable.onboarding_ms_icons));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createViews(final LayoutInflater inflater) {
        // The views are built in code rather than inflated, and the container is already set
        // because the base onCreateView looks it up before calling this.
        menuBarsView = new ImageView(getContext());
        circlesView = new ImageView(getContext());
        iconsView = new ImageView(getContext());
        // One params object is shared by all three addView calls, so each view is wrap-content
        // sized and centered in the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // The max size only takes effect with adjustViewBounds set to true, and FIT_CENTER keeps
        // each image's aspect ratio inside that bound.
        menuBarsView.setMaxHeight((int)getResources().getDimension(R.dimen.wp_onboarding_image_size));
        menuBarsView.setMaxWidth((int)getResources().getDimension(R.dimen.wp_onboarding_image_size));
        menuBarsView.setAdjustViewBounds(true);
        menuBarsView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        circlesView.setMaxHeight((int)getResources().getDimension(R.dimen.wp_onboarding_image_size));
        circlesView.setMaxWidth((int)getResources().getDimension(R.dimen.wp_onboarding_image_size));
        circlesView.setAdjustViewBounds(true);
        circlesView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconsView.setMaxHeight((int)getResources().getDimension(R.dimen.wp_onboarding_image_size));
        iconsView.setMaxWidth((int)getResources().getDimension(R.dimen.wp_onboarding_image_size));
        iconsView.setAdjustViewBounds(true);
        iconsView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The FrameLayout draws children in the order they are added, so iconsView draws over
        // circlesView, which draws over menuBarsView, and all three draw over anything already in
        // the frame.
        container.addView(menuBarsView, layoutParams);
        container.addView(circlesView, layoutParams);
        container.addView(iconsView, layoutParams);
    }
}
