package epic.mychart.android.library.location.arrival;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import epic.mychart.android.library.customviews.BottomButton;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;

/**
 * Class representing a generic fragment leveraged by the app initiated workflow.
 */
public abstract class ArrivalInfoFragment extends Fragment {
    private TextView imageTextView;
    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;
    private BottomButton positiveButton;
    private BottomButton negativeButton;
    private TextView neutralButton;
    private View circleView;
    private View contentContainer;
    private View imageContainer;
    ImageView overlayImage;
    IComponentHost host;

    /**
     * Retrieves the {@link UserContext} stored in this fragment's Bundle.
     *
     * @return {@link UserContext}
     */
    UserContext getUserContext() {
        if (getArguments() != null && getArguments().containsKey("userContext")) {
            return getArguments().getParcelable("userContext");
        }
        return null;
    }

    /**
     * Sets up the actionbar that shows the organization's image.
     */
    private void setupActionBar() {
        if (!(getActivity() instanceof AppCompatActivity)) {
            return;
        }
        // Returns early when the activity is not an AppCompatActivity or has no action bar.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        UserContext userContext = getUserContext();
        // getUserContext can return null; this call assumes the arguments include a user context.
        userContext.getOrganization().loadLogo(getContext(), new ImageLoadListener(this, actionBar));
    }

    /**
     * Sets the image in the first image view.
     *
     * @param resId The resource id to load.
     */
    void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Sets the image in the overlay image image view.
     *
     * @param resId The resource id to load.
     */
    void setOverlayImage(int resId) {
        overlayImage.setImageResource(resId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // host stays null if the context is not an IComponentHost, and dismissOverlay and
        // navigateTo would then fail.
        if (context instanceof IComponentHost) {
            host = (IComponentHost)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate fragment.
        View rootView = inflater.inflate(R.layout.wp_apt_arrival_info_fragment, container, false);

        // Bind UI elements.
        imageContainer = rootView.findViewById(R.id.wp_image_container_view);
        circleView = rootView.findViewById(R.id.wp_circle_view);
        imageTextView = (TextView)rootView.findViewById(R.id.wp_image_text_view);
        contentContainer = rootView.findViewById(R.id.wp_content_container_view);
        titleView = (TextView)rootView.findViewById(R.id.wp_title_text_view);
        descriptionView = (TextView)rootView.findViewById(R.id.wp_description_text_view);
        positiveButton = (BottomButton)rootView.findViewById(R.id.wp_positive_button);
        negativeButton = (BottomButton)rootView.findViewById(R.id.wp_negative_button);
        neutralButton = (TextView)rootView.findViewById(R.id.wp_neutral_button);
        imageView = (ImageView)rootView.findViewById(R.id.wp_image_view);
        overlayImage = (ImageView)rootView.findViewById(R.id.wp_overlay_image);

        // Set up the UI
        setupActionBar();
        // bindContent runs after every view is bound, and the subclasses rely on all of the views
        // here.
        bindContent();
        applyTheme(rootView);
        circleView.setAlpha(.1f);

        // In a right-to-left locale, shift the start margin of the image text.
        if (LocaleUtil.isRightToLeft(getActivity())) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageTextView.getLayoutParams();
            // In right-to-left layouts the image text's start margin is reduced by 48 pixels; the
            // value is a raw pixel count, not dp.
            int removeWidth = 48;

            layoutParams.setMarginStart(layoutParams.getMarginStart() - removeWidth);
            imageTextView.setLayoutParams(layoutParams);
        }

        // Return the configured view.
        return rootView;
    }

    /**
     * Key-value setter for passing arguments to this fragment.
     *
     * @param userContext The user context to attach to this fragment.
     *
     * @return A Bundle that serves as a map for Key-Value pairs needed to construct a new fragment.
     */
    static Bundle createArguments(UserContext userContext) {
        Bundle args = new Bundle();
        args.putParcelable("userContext", userContext);
        return args;
    }

    /**
     * Animates an overlay image to zoom out, then zoom back in with another image.
     * A bounce effect will occur when the new image is zoomed in.
     *
     * @param originalImage The current image to display.
     * @param newImage The image to display after the ZoomIn / ZoomOut animations were performed.
     */
    void animateOverlayImage(int originalImage, int newImage) {
        // The original image shrinks from full size to 0 around its center over 500 ms;
        // BounceAnimationListener then swaps in newImage.
        overlayImage.setImageResource(originalImage);

        // Add a scale animation.
        ScaleAnimation a = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(500);
        a.setInterpolator(new AccelerateInterpolator());
        a.setAnimationListener(new BounceAnimationListener(this, newImage));
        overlayImage.setAnimation(a);
    }

    /**
     * Sets up the text and buttons for this fragment.
     *
     * @param overlayText Text to display in the image.
     * @param title Title text to display at the top of the bottom component.
     * @param description Description text to display in the bottom component.
     * @param positiveButtonText Text to display on the positive button.
     * @param negativeButtonText Text to display on the negative button.
     * @param neutralButtonText Text to display on the neutral button/text-view.
     */
    void setContent(String overlayText, String title, String description,
                            String positiveButtonText, String negativeButtonText,
                            String neutralButtonText) {
        // A blank text hides the matching view. The title and description are always set, even
        // when null.
        if (StringUtils.isBlank(overlayText)) {
            imageTextView.setVisibility(View.GONE);
        } else {
            imageTextView.setVisibility(View.VISIBLE);
            imageTextView.setText(overlayText);
        }

        titleView.setText(title);
        descriptionView.setText(description);

        if (StringUtils.isBlank(positiveButtonText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setStyle(BottomButton.BottomButtonStyle.POSITIVE);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveButtonText);
        }

        if (StringUtils.isBlank(negativeButtonText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setStyle(BottomButton.BottomButtonStyle.SECONDARY_NEGATIVE);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeButtonText);
        }

        if (StringUtils.isBlank(neutralButtonText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(neutralButtonText);
        }

        // Request focus so it can be read.
        titleView.requestFocus();
    }

    /**
     * Sets up the buttons for this fragment.
     *
     * @param positiveButtonListener Listener for the positive button.
     * @param negativeButtonListener Listener for the negative button.
     * @param neutralButtonListener Listener for the neutral button/text-view.
     */
    void setButtonListeners(View.OnClickListener positiveButtonListener,
                            View.OnClickListener negativeButtonListener,
                            View.OnClickListener neutralButtonListener) {
        positiveButton.setOnClickListener(positiveButtonListener);
        negativeButton.setOnClickListener(negativeButtonListener);
        neutralButton.setOnClickListener(neutralButtonListener);
    }

    /**
     * Perform themeing on items given the theme from the user's environment.
     */
    private void applyTheme(View rootView) {
        UserContext userContext = getUserContext();
        // Without a user context, organization or theme, the layout's default colors are kept.
        if (userContext == null || userContext.getOrganization() == null) { return; }
        IPETheme theme = userContext.getOrganization().getTheme();

        if (theme == null) { return; }

        rootView.setBackgroundColor(theme.getBannerColor());

        imageContainer.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_BACKGROUND));

        contentContainer.setBackgroundColor(theme.getBannerColor());
        titleView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.THEMED_HEADER));
        neutralButton.setTextColor(theme.getAccentColor());
    }

    // Method to bind content to this fragment following automatic setup.
    abstract void bindContent();

    /**
     * Get the string resource ID for the announcement that should occur when this fragment is displayed.
     *
     * @see android.view.View#announceForAccessibility(CharSequence)
     *
     * @return The string resource for the announcement.
     */
    public int getAnnouncementResId() {
        // Returning -1 means no announcement; ImageLoadListener checks for this value.
        return -1;
    }
}
