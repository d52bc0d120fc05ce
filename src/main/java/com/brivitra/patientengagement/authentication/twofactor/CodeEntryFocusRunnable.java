/*
 * When run, sends a view-focused accessibility event from the held view, so accessibility services
 * such as screen readers move to and announce it.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class CodeEntryFocusRunnable implements Runnable {
    final TwoFactorVerifyInfoFragment owner;
    final View view;

    CodeEntryFocusRunnable(TwoFactorVerifyInfoFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
