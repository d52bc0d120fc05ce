/*
 * Hosts the Back and Next buttons of an onboarding page and forwards their clicks to an
 * OnboardingNavigationListener. Construction inflates the layout and attaches a click listener to
 * each button, each built with this view. setup then stores the user context and listener, styles
 * the buttons and sets their labels. Afterward a caller can relabel Next for the final page or
 * remove Back on the first.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.views.ActionButton;

public class OnboardingNavigationControlView extends LinearLayout {
    private LinearLayout container;

    private ActionButton backButton;
    private ActionButton nextButton;

    private OnboardingNavigationListener listener;
    private UserContext userContext;

    public OnboardingNavigationControlView(Context context) {
        super(context);
        initViews();
    }

    @SuppressWarnings("UnusedDeclaration")
    public OnboardingNavigationControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressWarnings("UnusedDeclaration")
    public OnboardingNavigationControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Clicks that arrive before setup, or with a null listener, are ignored; onNextClicked follows
     * the same rule.
     */
    final void onBackClicked() {
        if (listener == null) {
            return;
        }

        listener.goPrevious();
    }

    final void onNextClicked() {
        if (listener == null) {
            return;
        }

        listener.goNext();
    }

    private void setButtonLabels() {
        backButton.setText(R.string.wp_home_onboarding_back);
        nextButton.setText(R.string.wp_home_onboarding_next);
    }

    /**
     * The buttons are enabled and given the primary and secondary styles only when there is a user
     * context, an organization and a theme. Otherwise they keep the state the inflated layout gave
     * them.
     */
    private void updateButtonStyles() {
        OrganizationContext ctx = userContext;
        if (ctx != null && ctx.getOrganization() != null) {
            if (ctx.getOrganization().getTheme() == null) {
                return;
            }

            nextButton.setEnabled(true);
            nextButton.setStyle(ActionButton.ActionButtonStyle.PRIMARY);

            backButton.setEnabled(true);
            backButton.setStyle(ActionButton.ActionButtonStyle.SECONDARY);
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        container = (LinearLayout) inflater.inflate(R.layout.wp_hmp_onboarding_navigation_control, null);
        addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        backButton = (ActionButton) container.findViewById(R.id.wp_back_button);
        nextButton = (ActionButton) container.findViewById(R.id.wp_next_button);

        backButton.setOnClickListener(new OnboardingBackClickListener(this));
        nextButton.setOnClickListener(new OnboardingNextClickListener(this));
    }

    /**
     * Calling setup again replaces the listener and reapplies the styles and default labels. This
     * also undoes an earlier setCompleteLabel.
     */
    public void setup(UserContext userContext, OnboardingNavigationListener listener) {
        this.userContext = userContext;
        this.listener = listener;

        updateButtonStyles();
        setButtonLabels();
    }

    /**
     * Run this after setup, because setButtonLabels in setup writes the default Next label back.
     */
    public void setCompleteLabel() {
        nextButton.setText(R.string.wp_home_onboarding_complete);
    }

    /**
     * The button is disabled as well as hidden. GONE, unlike INVISIBLE, also frees its layout
     * space.
     */
    public void hideBackButton() {
        backButton.setEnabled(false);
        backButton.setVisibility(View.GONE);
    }
}
