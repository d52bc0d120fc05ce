package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

/**
 * Represents an item in the feed that represents a spinner.
 */
public class LoadingFeedItem extends FeedItem {
    @Override
    public int getViewHolderLayoutId() {
        // This spinner layout is shown while items load; no JSON fields are involved.
        return R.layout.wp_hmp_feed_loading;
    }

    @Override
    public boolean shouldShowSideBar() {
        // The loading cell never shows the side bar.
        return false;
    }

}
