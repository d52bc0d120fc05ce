package com.brivitra.patientengagement.homepage.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.R;

/**
 * Base class that handles all the wiring for the onboarding flow
 *
 * To create a new fragment:
 *   1. Extend this class
 *   2. Implement getIcon(), getTitle(), and getDescription() to setup the page content
 *   3. Pass isFirst and isLast to createArguments() when creating the fragment
 *   4. If you want to add a custom view to the layout, override createViews(). The container
 *        layout is set up as a FrameLayout. Use
 *
 *        FrameLayout.LayoutParams layoutParams =
 *                new FrameLayout.LayoutParams(
 *                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
 *
 *        to position views inside the frame layout.
 *   5. If you want to add custom behavior during setup, override loadImages, applyTheme, or
 *        setupText. setupText is responsible for setting the strings on all labels.
 */
public abstract class OnboardingBaseFragment
        extends Fragment
        implements OnboardingNavigationListener {

    /**
     * Navigation is a no-op until setController is called, because goPrevious and goNext check
     * this for null.
     */
    protected OnboardingPagerController controller;
    /**
     * Both flags stay false until readArguments finds a bundle; a page without arguments acts as a
     * middle page.
     */
    protected boolean isFirst = false;
    protected boolean isLast = false;
    protected UserContext userContext;

    // Layout views
    protected FrameLayout container;
    /**
     * It is faded to 10% opacity only when a theme is found in applyTheme.
     */
    protected ImageView circleView;
    protected OnboardingTextContentView textContent;
    protected ImageView imageView;
    protected OnboardingNavigationControlView navigationControl;

    /**
     * Makes a bundle for the fragment
     * @param context The user context.
     * @param isFirst Whether the page being created is the first page or not.
     * @param isLast Whether the page being created is the last page or not.
     * @return A bundle to be used when creating the fragment.
     */
    protected static Bundle createArguments(final UserContext context, final boolean isFirst, final boolean isLast) {
        // These keys must match the ones readArguments reads.
        Bundle arguments = new Bundle();
        arguments.putParcelable("Onboarding_UserContext", context);
        arguments.putBoolean("Onboarding_IsFirst", isFirst);
        arguments.putBoolean("Onboarding_IsLast", isLast);
        return arguments;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void goPrevious() {
        // If no controller is set, the back press is ignored.
        if (controller != null) {
            controller.goBack();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void goNext() {
        if (controller != null) {
            // On the last page, "next" finishes onboarding instead of moving to another page.
            if (isLast) {
                controller.completeOnboarding();
            } else {
                controller.next();
            }
        }
    }

    /**
     * Reads the arguments passed to the fragment upon creation.
     */
    public void readArguments() {
        Bundle arguments = getArguments();
        // If there is no bundle, userContext stays null, and applyTheme then returns without
        // theming.
        if (arguments != null) {
            userContext = arguments.getParcelable("Onboarding_UserContext");
            isFirst = arguments.getBoolean("Onboarding_IsFirst");
            isLast = arguments.getBoolean("Onboarding_IsLast");
        }
    }

    /**
     * Called once the page has been set up.
     *
     * There is nothing by default. The derived class should override this if
     * there is anything to be done when this page is shown.
     */
    public void onPageShown() {

    }

    /**
     * Gets the icon to display for the page.
     * @return The icon drawable.
     */
    protected abstract Drawable getIcon();

    /**
     * Gets the title for the page.
     * @return The title to display.
     */
    protected abstract String getTitle();

    /**
     * Gets the description for the page.
     * @return The description to display.
     */
    protected abstract String getDescription();

    /**
     * Loads the image. Can. Be overridden to do more work on the images for more complex implementations.
     */
    protected void loadImages() {
        // The base layout's views must already be found by onCreateView before this runs.
        imageView.setImageDrawable(getIcon());
    }

    /**
     * Loads the text. Can. Be overridden to do more work with the text.
     */
    protected void setupText() {
        textContent.setTitleAndDescription(getTitle(), getDescription());
    }

    /**
     * Concrete implementation can create views. Do NOT call super if overriding.
     * @param inflater inflater subclass can use.
     */
    protected void createViews(final LayoutInflater inflater) {
        // Empty
    }

    /**
     * Applies the theme for the page.
     * @param parent The parent view.
     */
    protected void applyTheme(final View parent) {
        // If there is no context, organization or theme, the page keeps its layout colors and the
        // circle stays fully opaque.
        if (userContext == null || userContext.getOrganizationContext() == null) {
            return;
        }
        IPETheme theme = userContext.getOrganizationContext().getOrganization().getTheme();
        if (theme == null) {
            return;
        }

        // The outer page is always white. Only the upper container gets the brand background.
        parent.setBackgroundColor(getResources().getColor(R.color.wp_White));
        container.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_BACKGROUND));
        circleView.setAlpha(0.1f);

        // Text content
        textContent.applyTheme(theme);
    }

    /**
     * Sets and prepares the UI for the page.
     * @param parent Parent view.
     */
    public void setupPage(final View parent) {
        // The arguments must be read first, because the text, theme and back-button steps all rely
        // on userContext and isFirst.
        readArguments();
        setupText();
        applyTheme(parent);
        loadImages();
        onPageShown();
        // The back button is only ever hidden here and is never shown again.
        if (isFirst) {
            navigationControl.hideBackButton();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view is inflated with attach set to false, because the fragment manager attaches the
        // returned view itself.
        View contentView = inflater.inflate(R.layout.wp_hmp_onboarding_page, container, false);

        // Inflate views
        this.container = (FrameLayout)contentView.findViewById(R.id.wp_upper_view);
        circleView = (ImageView)contentView.findViewById(R.id.wp_circle_view);
        imageView = (ImageView)contentView.findViewById(R.id.wp_image_view);
        textContent = (OnboardingTextContentView)contentView.findViewById(R.id.wp_onboarding_text_content);
        navigationControl = (OnboardingNavigationControlView)contentView.findViewById(R.id.wp_onboarding_navigation_control);

        // Allow custom views to be created.
        createViews(inflater);

        // Setup the page.
        setupPage(contentView);

        // Setup navigation controls.
        navigationControl.setup(userContext, this);

        // The complete label is set after navigationControl.setup, so setup cannot overwrite it.
        if (isLast) {
            navigationControl.setCompleteLabel();
        }

        return contentView;
    }

    /**
     * Sets the "controller", which is the class that handles the navigation between pages.
     * @param controller controller to set.
     */
    public void setController(final OnboardingPagerController controller) {
        // This can be called at any time. Clicks made before it is set do nothing.
        this.controller = controller;
    }

}
