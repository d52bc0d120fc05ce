/*
 * Sends a focus accessibility event for one view when run; DeliverySelectionFragment.announceView
 * posts it 500 ms after onStart so the title or instructions get announced.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityAnnounceRunnable implements Runnable {
    final DeliverySelectionFragment fragment;
    final View view;

    AccessibilityAnnounceRunnable(DeliverySelectionFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
