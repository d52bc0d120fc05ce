/*
 * Sends a view-focused accessibility event from the menu title; MenuView.focusTitleDelayed posts
 * it after 50 ms.
 */
package com.brivitra.patientengagement.homepage.menu;

import android.view.accessibility.AccessibilityEvent;

class AccessibilityFocusRunnable implements Runnable {
    final MenuView menuView;

    AccessibilityFocusRunnable(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void run() {
        menuView.titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
