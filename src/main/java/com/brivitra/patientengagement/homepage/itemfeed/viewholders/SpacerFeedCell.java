/*
 * Empty feed cell whose only job is to take the height given by a SpacerFeedItem, set in pixels on
 * its existing layout params.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.SpacerFeedItem;

public class SpacerFeedCell extends AbstractFeedCell {
    public SpacerFeedCell(Context context) { super(context); }
    public SpacerFeedCell(Context context, AttributeSet attrs) { super(context, attrs); }
    public SpacerFeedCell(Context context, AttributeSet attrs, int defStyleAttr){ super(context, attrs, defStyleAttr); }

    @Override
    public void bind(AbstractFeedItem feedItem){
        super.bind(feedItem);

        if(feedItem instanceof SpacerFeedItem) {
            SpacerFeedItem spacerFeedItem = (SpacerFeedItem)feedItem;

            // Layout params must already exist, which holds once the cell is in a parent. The same
            // object is changed and then set back, so the new height triggers a new layout pass.
            final ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = spacerFeedItem.getHeight();
            this.setLayoutParams(params);
        }
    }

    @Override
    public void bindViews(){
    }
}
