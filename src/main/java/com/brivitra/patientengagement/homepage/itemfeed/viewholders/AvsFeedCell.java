/*
 * Feed cell for an AVS item that shows the feature name in semi-bold and hands the item's visit
 * details to a FeedVisitDetailsControl.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;

import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedVisitDetailsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AvsFeedItem;

public class AvsFeedCell extends FeedCell {

    private FeedVisitDetailsControl visitDetailsControl;

    public AvsFeedCell(Context context) {
        super(context);
    }

    public AvsFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvsFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(AbstractFeedItem feedItem) {
        super.bind(feedItem);
        // Other item types get only the parent's binding.
        if (feedItem instanceof AvsFeedItem) {
            AvsFeedItem avsItem = (AvsFeedItem) feedItem;

            displayText.setSemiBoldText(avsItem.getFeatureNameDisplayText());
            // The control is found in bindViews, which super.bind has already run, so it is set by
            // this point.
            visitDetailsControl.setVisitDetails(avsItem.getVisitDetails());
        }

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Resolved after the parent's views, once per cell.
        visitDetailsControl = findViewById(R.id.wp_hmp_visit_display);
    }
}
