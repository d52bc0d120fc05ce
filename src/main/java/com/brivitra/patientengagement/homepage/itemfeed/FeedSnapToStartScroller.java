/*
 * Smooth scroller that snaps the target item's top to the list's top at the inherited default
 * scroll speed.
 */
package com.brivitra.patientengagement.homepage.itemfeed;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

class FeedSnapToStartScroller extends LinearSmoothScroller {
    final FeedView feedView;

    FeedSnapToStartScroller(FeedView feedView, Context context) {
        super(context);
        this.feedView = feedView;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }
}
