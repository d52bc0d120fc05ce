/*
 * Accessibility delegate that makes screen readers visit its host right after the circle of the
 * button at index 4 of the owner's buttons list.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

class FifthItemDelegate extends AccessibilityDelegateCompat {
    final QuickLinksView owner;

    FifthItemDelegate(QuickLinksView owner) {
        this.owner = owner;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // This is looked up when node info is built, so it follows any reordering of the list.
        View item = owner.buttons.get(4).circleContainer;
        info.setTraversalAfter(item);
    }
}
