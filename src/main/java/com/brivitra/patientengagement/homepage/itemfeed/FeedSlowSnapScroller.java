/*
 * Smooth scroller that brings the target item's top to the list's top, moving at half the default
 * speed because the inherited milliseconds-per-pixel value is doubled.
 */
package com.brivitra.patientengagement.homepage.itemfeed;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

class FeedSlowSnapScroller extends LinearSmoothScroller {
    final FeedView feedView;

    FeedSlowSnapScroller(FeedView feedView, Context context) {
        super(context);
        this.feedView = feedView;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return super.calculateSpeedPerPixel(displayMetrics) * 2;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }
}
