/*
 * Touch listener that consumes every touch event it receives.
 */
package com.brivitra.patientengagement.homepage.splashscreen;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch, so nothing under the splash screen can be touched while it shows.
 */
class SplashScreenTouchListener implements View.OnTouchListener {

    final ProxySplashScreenView splashScreenView;

    SplashScreenTouchListener(final ProxySplashScreenView splashScreenView) {
        this.splashScreenView = splashScreenView;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Returning true for the down event keeps the rest of the gesture coming here instead of
        // being passed on.
        return true;
    }
}
