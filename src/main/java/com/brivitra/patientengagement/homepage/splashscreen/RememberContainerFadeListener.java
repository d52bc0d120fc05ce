/*
 * Sets the remember container to INVISIBLE when its fade-out animation ends, so it stays hidden
 * after the animation finishes while still holding its place in the layout.
 */
package com.brivitra.patientengagement.homepage.splashscreen;

import android.view.View;
import android.view.animation.Animation;

/**
 * Keeps the remember container invisible once it has faded out.
 */
class RememberContainerFadeListener implements Animation.AnimationListener {

    final ProxySplashScreenView splashScreenView;

    RememberContainerFadeListener(final ProxySplashScreenView splashScreenView) {
        this.splashScreenView = splashScreenView;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        splashScreenView.rememberContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }
}
