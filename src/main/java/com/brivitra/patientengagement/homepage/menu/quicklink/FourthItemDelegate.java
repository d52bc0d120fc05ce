/*
 * Accessibility delegate that places its host right after the circle of the button at index 3 of
 * the owner's buttons list in screen reader traversal.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

class FourthItemDelegate extends AccessibilityDelegateCompat {
    final QuickLinksView owner;

    FourthItemDelegate(QuickLinksView owner) {
        this.owner = owner;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // The index is resolved per query, so it follows list reordering.
        View item = owner.buttons.get(3).circleContainer;
        info.setTraversalAfter(item);
    }
}
