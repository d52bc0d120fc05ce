/*
 * Shows an onboarding page's title and description in a scrolling area. Each constructor inflates
 * a layout and finds both text views. Callers then fill them with setTitleAndDescription, and
 * applyTheme can color the title.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.homepage.R;

public class OnboardingTextContentView extends ScrollView {
    private ScrollView container;

    private TextView titleView;
    private TextView descriptionView;

    public OnboardingTextContentView(Context context) {
        super(context);
        initViews();
    }

    @SuppressWarnings("UnusedDeclaration")
    public OnboardingTextContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressWarnings("UnusedDeclaration")
    public OnboardingTextContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The inflated root is itself a ScrollView, added as this view's single child. It is
        // inflated without a parent and given full-size FrameLayout params, the type ScrollView
        // uses for its children.
        container = (ScrollView) inflater.inflate(R.layout.wp_hmp_onboarding_text_content, null);
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = (TextView) container.findViewById(R.id.wp_title_text_view);
        descriptionView = (TextView) container.findViewById(R.id.wp_description_text_view);
    }

    public void setTitleAndDescription(String title, String description) {
        titleView.setText(title);
        descriptionView.setText(description);
    }

    /**
     * Only the title is recolored, using the theme's THEMED_HEADER color; the description keeps
     * the color from the layout.
     */
    public void applyTheme(IPETheme theme) {
        titleView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.THEMED_HEADER));
    }
}
