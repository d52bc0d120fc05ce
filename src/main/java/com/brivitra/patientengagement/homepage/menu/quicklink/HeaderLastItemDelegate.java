/*
 * Accessibility delegate, attached by QuickLinksView to the button at index 0, that orders its
 * host after the view tagged as the header's last item.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

class HeaderLastItemDelegate extends AccessibilityDelegateCompat {
    final QuickLinksView owner;

    HeaderLastItemDelegate(QuickLinksView owner) {
        this.owner = owner;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // The search starts from the topmost root view, so the tagged view can be anywhere in the
        // window.
        View firstItem = owner.getTopmostView(owner).findViewWithTag("ACCESSIBILITY_HEADER_LAST_ITEM");
        info.setTraversalAfter(firstItem);
    }
}
