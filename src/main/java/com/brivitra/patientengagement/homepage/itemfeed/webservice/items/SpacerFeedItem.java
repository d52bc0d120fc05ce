/*
 * Adds blank vertical space between feed entries, with no side bar and a height that starts at
 * zero.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

/**
 * Feed item that displays an empty space in between two feed items
 */
public class SpacerFeedItem extends FeedItem{

    private int _height = 0;

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_spacer_item;
    }

    @Override
    public boolean shouldShowSideBar() {
        return false;
    }

    public int getHeight() {
        return _height;
    }

    public void setHeight(int heightInDp) {
        // Negative heights are clamped, so setHeight(-8) stores 0 while setHeight(12) keeps 12.
        if (heightInDp < 0) {
            heightInDp = 0;
        }
        _height = heightInDp;
    }

}
