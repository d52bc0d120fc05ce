package com.brivitra.patientengagement.homepage.itemfeed;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Links a node to the quick link's last item view, found by tag from the error banner's root view.
 */
class QuickLinkAccessibilityDelegate extends AccessibilityDelegateCompat {
    final FeedView feedView;

    QuickLinkAccessibilityDelegate(FeedView feedView) {
        this.feedView = feedView;
    }

    /**
     *  Passes the view tagged as the quick link's last item, found from the error banner's root, to the node info.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(view, info);
        // If no view has that tag, findViewWithTag returns null and null is passed on.
        info.setTraversalAfter(feedView.findRootView(feedView.errorBanner).findViewWithTag("ACCESSIBILITY_QUICKLINK_LAST_ITEM"));
    }
}
