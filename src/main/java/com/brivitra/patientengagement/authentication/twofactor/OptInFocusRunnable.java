/*
 * When run, sends a view-focused accessibility event from the held view, so screen readers move to
 * and announce it.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class OptInFocusRunnable implements Runnable {
    final OptInConfirmationFragment owner;
    final View view;

    OptInFocusRunnable(OptInConfirmationFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
