package com.brivitra.patientengagement.homepage.splashscreen;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.homepage.HeaderLayoutUtil;
import com.brivitra.patientengagement.homepage.HomePageFragment;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.RememberedPersonHelper;
import com.brivitra.patientengagement.homepage.header.HeaderView;

/**
 * UI for displaying the proxy splash screen.
 */
public class ProxySplashScreenView extends FrameLayout
        implements ProxySplashScreenSelectionView.SelectionListener {
    private HeaderView header;
    /**
     * These package-visible fields are used by the helper listener classes in this package.
     */
    ProxySplashScreenSelectionView selectionView;
    View rememberContainer;
    Switch rememberSwitch;
    private TextView rememberDescription;

    private UserContext userContext;
    ProxySplashScreenListener listener;

    /**
     * Used by External consumers to handle user interactions.
     */
    public interface ProxySplashScreenListener {
        /**
         * Fired when a person is chosen from the list.
         * @param person Person is selected from list
         */
        void onPersonChosen(IPEPerson person);

        /**
         * Called when splash screen is dismissed
         */
        void onDismissed();
    }

    /**
     * Constructor.
     * @param context context of the application.
     * @param attrs attributes used in the view.
     */
    public ProxySplashScreenView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     * @param context context of the application.
     */
    public ProxySplashScreenView(final Context context) {
        super(context);
    }

    private int getHeaderOffset() {
        return HeaderLayoutUtil.getHeaderHeight(getContext());
    }

    private void bindViews() {
        header = (HeaderView)findViewById(R.id.wp_plain_header);

        selectionView = (ProxySplashScreenSelectionView)findViewById(R.id.wp_splash_screen_selection);
        rememberContainer = findViewById(R.id.wp_remember_container);
        rememberSwitch = (Switch)findViewById(R.id.wp_remember_switch);
        rememberDescription = (TextView)findViewById(R.id.wp_remember_description);


        // The view consumes touches through this listener for its own handling.
        setOnTouchListener(new SplashScreenTouchListener(this));
    }

    private void refresh() {
        // Refresh is deferred until bind supplies a context. Views are looked up on the first real
        // refresh.
        if (userContext == null) {
            // Nothing to show until a user context is bound.
            return;
        }
        if (header == null) {
            bindViews();
        }
        setBackgroundColor(HomePageFragment.getBackgroundColor(getContext()));
        header.setup(userContext, null);
        header.setPlainStyle(true);
        // The header must be set up before the selection is made, because the move animation
        // targets the header's patient image.
        selectionView.bind(userContext, this);
        applyHeaderOffset();

        int color = userContext.getOrganizationContext().getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_PRIMARY);
        // Alpha 37 is about 15% opacity of the brand color, used as a light tint.
        rememberContainer.setBackgroundColor(Color.argb(37, Color.red(color), Color.green(color), Color.blue(color)));
        rememberContainer.setOnClickListener(new RememberContainerClickListener(this));

        // Apply color to switch.
        DrawableCompat.setTintList(rememberSwitch.getThumbDrawable(), new ColorStateList(
                new int[][] { new int[] { android.R.attr.state_checked }, new int[] {  } },
                new int[] { color, getContext().getResources().getColor(R.color.wp_Grey) }
        ));
        DrawableCompat.setTintList(rememberSwitch.getTrackDrawable(), new ColorStateList(
                new int[][] { new int[] { android.R.attr.state_checked }, new int[] {  } },
                new int[] { Color.argb(204, Color.red(color), Color.green(color), Color.blue(color)), getContext().getResources().getColor(R.color.wp_Grey) }
        ));

        // The description text is added to the switch's spoken label only when accessibility is
        // on.
        if (AccessibilityUtil.isAccessibilityEnabled(getContext())) {
            ViewCompat.setAccessibilityDelegate(rememberSwitch, new RememberSwitchAccessibilityDelegate(this));
            // This appends each time refresh runs with accessibility on.
            StringBuilder contentDescription = new StringBuilder(rememberSwitch.getContentDescription());
            contentDescription.append(",");
            contentDescription.append(rememberDescription.getText().toString());
            rememberSwitch.setContentDescription(contentDescription.toString());
        }
    }

    /**
     * Binds data and listener to the view and refreshes UI
     * @param userContext The user context to populate the options from.
     * @param listener The listener to be notified of user interactions.
     */
    public void bind(final UserContext userContext, final ProxySplashScreenListener listener) {
        this.userContext = userContext;
        this.listener = listener;

        refresh();
    }

    /**
     * Constructor.
     * @param context context of the application.
     * @param attrs attributes used in the view.
     * @param defStyleAttr default style of the view.
     */
    public ProxySplashScreenView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyHeaderOffset() {
        selectionView.setLabelTopMargin(getHeaderOffset());
    }

    @Override
    public void onPersonSelected(final IPEPerson person, final View imageView) {
        // The remembered person is stored before any animation, so the choice holds even if the
        // animation is cut short.
        if (rememberSwitch.isChecked()) {
            RememberedPersonHelper.storeRememberedPerson(getContext(), userContext, person);
        }

        // To animate the person to the header, we need to copy the view and animate that one.
        View personView = LayoutInflater.from(getContext()).inflate(R.layout.wp_hmp_proxy_splash_screen_selection_item_view, null, false);
        ProxySplashScreenSelectionView.PersonViewHolder personViewHolder = new ProxySplashScreenSelectionView.PersonViewHolder(personView);
        personViewHolder.bind(person);
        personViewHolder.hideName();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The copy is placed at the tapped view's offset; in RTL layouts the x value is a distance
        // from the right edge, used as the start margin.
        int[] offset = getRelativeOffset(this, imageView);
        layoutParams.setMarginStart(offset[0]);
        layoutParams.topMargin = offset[1];
        addView(personView, layoutParams);

        View avatarView = personViewHolder.getAvatar();

        animatePersonToHeader(person, imageView, personView, avatarView);

        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
        // The switch is disabled so the remember choice cannot change while the view is animating
        // away.
        rememberSwitch.setEnabled(false);
        fade.setDuration(250);
        fade.setAnimationListener(new RememberContainerFadeListener(this));
        rememberContainer.startAnimation(fade);
    }

    private void animatePersonToHeader(final IPEPerson person, final View imageView, final View personView, final View avatarView) {
        int[] start = getRelativeOffset(this, imageView);
        int[] end = getRelativeOffset(this, header.getPatientImage());

        int startSize = imageView.getWidth();
        // The measured width is used because the header image may not have been laid out at its
        // final width yet.
        int endSize = header.getPatientImage().getMeasuredWidth();

        Animation animation = new PersonMoveAnimation(this, personView, start, end, startSize, endSize, avatarView);
        animation.setAnimationListener(new PersonMoveAnimationListener(this, person));
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300);
        // The move starts after the 250 ms fades and runs 300 ms, accelerating as it goes.
        animation.setStartOffset(250);

        personView.startAnimation(animation);
    }

    /**
     * Helper to get the offset of a view relative to a reference view.
     * @param zeroView reference view the offset is measured from
     * @param relativeView view to retrieve offset
     * @return offset for view relative to zero
     */
    private int[] getRelativeOffset(final View zeroView, final View relativeView) {
        int[] loc1 = new int[2];
        zeroView.getLocationOnScreen(loc1);
        int[] loc2 = new int[2];
        relativeView.getLocationOnScreen(loc2);

        // In RTL layouts the offset is measured from the right edge. For example, width 1000, view
        // x 100 and width 50 gives 850.
        if (getContext().getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            return new int[]{
                    zeroView.getWidth() - (loc2[0] - loc1[0] + relativeView.getWidth()),
                    loc2[1] - loc1[1]
            };
        }
        return new int[]{
                loc2[0] - loc1[0],
                loc2[1] - loc1[1]
        };
    }

    /**
     * For example, t 0.5 from 40 to 80 gives 60. The result is cut toward zero by the int cast.
     */
    protected static int interpolate(final float t, final int start, final int end) {
        return (int)(start + (end - start) * t);
    }
}
