/*
 * Sets which view screen readers visit just before a feed cell, so feed cells are read in order
 * after the content above them.
 */
package com.brivitra.patientengagement.homepage.itemfeed;

import android.view.View;

import com.brivitra.patientengagement.homepage.itemfeed.viewholders.FeedCellViewHolder;

/**
 * Makes accessibility traversal visit a feed cell after the element that precedes it.
 */
class FeedAccessibilityDelegate extends androidx.core.view.AccessibilityDelegateCompat {
    /**
     * Used to find the view root in which the predecessor's tag is looked up, and to ask whether
     * an error banner is present.
     */
    final FeedAdapter adapter;
    final int position;
    final FeedCellViewHolder cell;

    FeedAccessibilityDelegate(FeedAdapter adapter, int position, FeedCellViewHolder cell) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.cell = cell;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Position 2 follows the banner's dismiss view when the adapter reports a banner,
        // otherwise the last quick link. Every other position chains to the view tagged with
        // position minus one, e.g. position 5 follows ACCESSIBILITY_FEED_4.
        if (position == 2) {
            if (adapter.hasErrorBanner(cell.itemView)) {
                info.setTraversalAfter(adapter.findRootView(cell.itemView).findViewWithTag("ACCESSIBILITY_H2G_ERROR_BANNER_DISMISS"));
            } else {
                info.setTraversalAfter(adapter.findRootView(cell.itemView).findViewWithTag("ACCESSIBILITY_QUICKLINK_LAST_ITEM"));
            }
        } else {
            info.setTraversalAfter(adapter.findRootView(cell.itemView).findViewWithTag("ACCESSIBILITY_FEED_" + (position - 1)));
        }
    }
}
