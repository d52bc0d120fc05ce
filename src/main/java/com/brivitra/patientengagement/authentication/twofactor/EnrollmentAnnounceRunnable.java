/*
 * When run, sends a focus accessibility event for the view it was built with, so accessibility
 * services move to and announce that view.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class EnrollmentAnnounceRunnable implements Runnable {
    final TwoFactorEnrollmentFragment fragment;
    final View view;

    EnrollmentAnnounceRunnable(TwoFactorEnrollmentFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
