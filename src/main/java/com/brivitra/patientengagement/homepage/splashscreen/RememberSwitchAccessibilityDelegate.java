/*
 * Accessibility delegate that marks the remember switch's node as checkable and copies the
 * switch's current checked state into it.
 */
package com.brivitra.patientengagement.homepage.splashscreen;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Reads the remember switch as a checkable switch with its current state.
 */
class RememberSwitchAccessibilityDelegate extends AccessibilityDelegateCompat {

    final ProxySplashScreenView splashScreenView;

    RememberSwitchAccessibilityDelegate(final ProxySplashScreenView splashScreenView) {
        this.splashScreenView = splashScreenView;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final View host, final AccessibilityNodeInfoCompat info) {
        // The base call fills in the default node info first; the two settings are added on top of
        // it.
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCheckable(true);
        // The state is read each time the node is built, so it follows every toggle.
        info.setChecked(splashScreenView.rememberSwitch.isChecked());
    }
}
