package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.ui.ArcProgress;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ToDoSummaryFeedItem;

public class ToDoSummaryFeedCell extends FeedCell {

    private ArcProgress arcProgress;

    /**
     * Fallbacks come from fractionsToColor; for example 0.27, 0.67, 0.95 give 0xFF45ABF2. Once a
     * theme is applied, bind overwrites both fields, and the themed values stay in place for later
     * binds without a theme.
     */
    private int unfinishedStrokeColor = fractionsToColor(0.27f, 0.67f, 0.95f);
    private int finishedStrokeColor = fractionsToColor(0.05f, 0.41f, 0.67f);

    public ToDoSummaryFeedCell(Context context) {
        super(context);
    }

    public ToDoSummaryFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToDoSummaryFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(AbstractFeedItem feedItem) {
        super.bind(feedItem);

        final ContextProvider contextProvider = ContextProvider.getInstance();
        OrganizationContext organizationContext = contextProvider.getOrganizationContext();

        if (organizationContext.getOrganization() != null && organizationContext.getOrganization().getTheme() != null) {
            finishedStrokeColor = organizationContext.getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_PRIMARY);
            // setAlphaComponent keeps the brand color's RGB and replaces its alpha with 76, so the
            // unfinished arc is a translucent version of the finished one.
            unfinishedStrokeColor = ColorUtils.setAlphaComponent(organizationContext.getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_PRIMARY), 76);
        }

        arcProgress.setTextColor(finishedStrokeColor);
        arcProgress.setFinishedStrokeColor(finishedStrokeColor);
        arcProgress.setUnfinishedStrokeColor(unfinishedStrokeColor);

        if (feedItem instanceof ToDoSummaryFeedItem) {
            // The percentage is rounded to the nearest int, so 66.6 becomes 67.
            arcProgress.setProgress(Math.round(((ToDoSummaryFeedItem) feedItem).getCompletionPercentage()));
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();

        arcProgress = findViewById(R.id.wp_todo_summary_progress_arc);
        // The caption does not depend on the item, so it is set once here rather than in bind.
        arcProgress.setBottomText(getResources().getString(R.string.wp_homepage_todo_summary_complete));
    }

    /**
     * Each fraction is scaled to 0..255 and 0.5 is added so that the int cast rounds: 0.27*255 =
     * 68.85, plus 0.5 gives 69.35, which casts to 69 (0x45). Fractions must lie in 0..1 so each
     * channel fits its byte. Alpha is always set to 0xFF.
     */
    private static int fractionsToColor(float red, float green, float blue) {
        float red255 = (red * 255) + 0.5f;
        float green255 = (green * 255) + 0.5f;
        float blue255 = (blue * 255) + 0.5f;
        return 0xff000000 | ((int) red255 << 16) | ((int) green255 << 8) | (int) blue255;
    }
}
