/*
 * Draws the onboarding header strip: the organization logo and a skip button, padded to sit below
 * the status bar. Every constructor only inflates and wires the views. setup must be called
 * afterward to store the user context and skip listener; it also starts the logo load and sets the
 * button text. Skip clicks reach OnSkipClickListener and then onSkipClicked, which does nothing
 * until a listener is present.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.HeaderLayoutUtil;
import com.brivitra.patientengagement.homepage.R;

public class OnboardingHeaderView extends LinearLayout {
    private LinearLayout container;

    /**
     * Package-private so HeaderLogoLoadListener can set the loaded drawable or hide the view.
     */
    ImageView logoView;
    private TextView skipButton;

    private OnboardingSkipListener skipListener;
    private UserContext userContext;


    public OnboardingHeaderView(Context context) {
        super(context);
        initViews();
    }

    @SuppressWarnings("UnusedDeclaration")
    public OnboardingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressWarnings("UnusedDeclaration")
    public OnboardingHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * A click before setup, or after setup with a null listener, is dropped.
     */
    final void onSkipClicked() {
        if(skipListener == null) {
            return;
        }

        skipListener.onSkip();
    }

    private void applyTheme() {
        skipButton.setTextColor(getResources().getColor(R.color.wp_White));
        skipButton.setBackgroundColor(Color.TRANSPARENT);

        // The logo load runs only when there is a user context with an organization. Its result
        // arrives later through HeaderLogoLoadListener, which holds this view.
        OrganizationContext ctx = userContext;
        if (ctx != null && ctx.getOrganization() != null) {
            ctx.getOrganization().loadLogo(getContext(), new HeaderLogoLoadListener(this));
        }
    }

    private void setSkipButtonText() {
        skipButton.setText(R.string.wp_home_onboarding_skip);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent and then added explicitly, so the layout params given here set
        // its size: full width and content height.
        container = (LinearLayout) inflater.inflate(R.layout.wp_hmp_onboarding_header, null);
        addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        skipButton = (TextView) container.findViewById(R.id.wp_skip_button);
        logoView = (ImageView) container.findViewById(R.id.wp_logo_view);

        int horizontalPadding = (int) getResources().getDimension(R.dimen.wp_general_padding);
        int bottomPadding = (int) getResources().getDimension(R.dimen.wp_general_padding_half);
        // The top padding is the status bar offset from HeaderLayoutUtil, while the sides and
        // bottom use dimension resources.
        container.setPadding(horizontalPadding, HeaderLayoutUtil.getStatusBarOffset(getContext()), horizontalPadding, bottomPadding);

        skipButton.setOnClickListener(new OnSkipClickListener(this));
    }

    public void setup(UserContext userContext, OnboardingSkipListener skipListener) {
        this.userContext = userContext;
        this.skipListener = skipListener;

        // Runs after both fields are assigned because applyTheme reads userContext.
        applyTheme();
        setSkipButtonText();
    }

    /**
     * OnboardingView calls this after each page change so accessibility focus returns to the skip
     * button.
     */
    public void sendFocusEvent() {
        skipButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
