/*
 * Animation listener that, when the move animation ends, tells the splash screen's listener first
 * which person was chosen and then that the splash screen was dismissed.
 */
package com.brivitra.patientengagement.homepage.splashscreen;

import android.view.animation.Animation;

import com.brivitra.patientengagement.core.session.IPEPerson;

/**
 * Once the chosen person has reached the header, tells the listener who was chosen and that the
 * splash screen is done.
 */
class PersonMoveAnimationListener implements Animation.AnimationListener {

    final ProxySplashScreenView splashScreenView;
    final IPEPerson person;

    PersonMoveAnimationListener(final ProxySplashScreenView splashScreenView, final IPEPerson person) {
        this.splashScreenView = splashScreenView;
        this.person = person;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // The listener is read when the animation ends, not when this object is built; with none
        // set, the end of the animation passes silently.
        if (splashScreenView.listener != null) {
            splashScreenView.listener.onPersonChosen(person);
            splashScreenView.listener.onDismissed();
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }
}
