/*
 * Flips the splash screen's remember switch when the container around it is tapped, so the whole
 * container acts as the switch's touch target.
 */
package com.brivitra.patientengagement.homepage.splashscreen;

import android.view.View;

/**
 * A tap anywhere on the remember container flips its switch.
 */
class RememberContainerClickListener implements View.OnClickListener {

    final ProxySplashScreenView splashScreenView;

    RememberContainerClickListener(final ProxySplashScreenView splashScreenView) {
        this.splashScreenView = splashScreenView;
    }

    @Override
    public void onClick(final View view) {
        splashScreenView.rememberSwitch.toggle();
    }
}
