/*
 * Accessibility delegate that places its host right after the circle of the button at index 0 of
 * the owner's buttons list in screen reader traversal.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

class FirstItemDelegate extends AccessibilityDelegateCompat {
    final QuickLinksView owner;

    FirstItemDelegate(QuickLinksView owner) {
        this.owner = owner;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // This is resolved each time node info is built, not when the delegate is created.
        View firstItem = owner.buttons.get(0).circleContainer;
        info.setTraversalAfter(firstItem);
    }
}
