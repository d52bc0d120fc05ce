/*
 * Runnable that, when run, makes its stored view send a TYPE_VIEW_FOCUSED accessibility event, so
 * posting it on a handler defers the announcement until then.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class FocusAccessibilityRunnable implements Runnable {

    final TwoFactorAuthenticationFragment fragment;
    final View view;

    FocusAccessibilityRunnable(TwoFactorAuthenticationFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

}
