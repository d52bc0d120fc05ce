/*
 * Smooth scroller that aligns the target item's top with the list's top and takes twice the
 * default time per pixel, since the inherited per-pixel duration is doubled.
 */
package com.brivitra.patientengagement.homepage.itemfeed;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

class FeedSlowSnapToStartScroller extends LinearSmoothScroller {
    final FeedView feedView;

    FeedSlowSnapToStartScroller(FeedView feedView, Context context) {
        super(context);
        this.feedView = feedView;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return super.calculateSpeedPerPixel(displayMetrics) * 2;
    }
}
