/*
 * Accessibility delegate that keeps the default node setup, then clears any traversal-after link
 * so screen readers place the view in their default order rather than after another view.
 */
package com.brivitra.patientengagement.homepage.itemfeed;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

class BlankAccessibilityDelegate extends AccessibilityDelegateCompat {
    final FeedView feedView;

    BlankAccessibilityDelegate(FeedView feedView) {
        this.feedView = feedView;
    }

    /**
     *  Passes null to the node info in place of a linked view.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(view, info);
        info.setTraversalAfter(null);
    }
}
