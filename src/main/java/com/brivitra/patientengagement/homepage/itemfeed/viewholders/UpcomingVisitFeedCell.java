/*
 * Binds an upcoming visit feed item onto a feed cell: the visit type as semi-bold text, an
 * optional geo-monitoring icon, and the visit details control. When the item carries monitoring
 * text, an animated icon tinted with the organization's primary brand color is shown, and tapping
 * it shows that text as a toast. bindViews must run before bind so the details control exists.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedVisitDetailsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.UpcomingVisitFeedItem;

public class UpcomingVisitFeedCell extends FeedCell {

    private FeedVisitDetailsControl visitDetailsControl;

    public UpcomingVisitFeedCell(Context context) {
        super(context);
    }

    public UpcomingVisitFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpcomingVisitFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(AbstractFeedItem feedItem) {
        // Base binding runs first for every item; only UpcomingVisitFeedItem instances get the
        // visit-specific steps below.
        super.bind(feedItem);

        if (feedItem instanceof UpcomingVisitFeedItem) {
            UpcomingVisitFeedItem visitFeedItem = (UpcomingVisitFeedItem) feedItem;

            displayText.setSemiBoldText(visitFeedItem.getVisitTypeDisplayText());

            // Blank monitoring text skips the icon, its toast and its animation.
            if (!StringUtils.isBlank(visitFeedItem.getVisitBeingMonitoredDisplayText())) {
                String geoString = visitFeedItem.getVisitBeingMonitoredDisplayText();
                displayText.setTopRightDrawable(R.drawable.wp_icon_geo_monitored_active_animated, new ShowToastClickListener(this, geoString));
                // Tinting uses the drawable read back from displayText after it was set, so the
                // icon actually shown gets the brand color.
                UiUtil.tintDrawable(displayText.getTopRightDrawable(), ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_PRIMARY));
                // The icon is started only if the drawable implements Animatable; otherwise it
                // stays static.
                if (displayText.getTopRightDrawable() instanceof Animatable) {
                    ((Animatable) displayText.getTopRightDrawable()).start();
                }
            }

            visitDetailsControl.setVisitDetails(visitFeedItem.getVisitDetails());
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        visitDetailsControl = (FeedVisitDetailsControl) findViewById(R.id.wp_hmp_visit_display);
    }
}
