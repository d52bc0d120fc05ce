/*
 * Smooth scroller that aligns the target item's top with the list's top, keeping the default
 * per-pixel scroll speed.
 */
package com.brivitra.patientengagement.homepage.itemfeed;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

class FeedSnapScroller extends LinearSmoothScroller {
    final FeedView feedView;

    FeedSnapScroller(FeedView feedView, Context context) {
        super(context);
        this.feedView = feedView;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }
}
