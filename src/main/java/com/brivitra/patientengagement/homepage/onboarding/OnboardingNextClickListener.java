/*
 * Forwards a tap on the next control to the navigation control view's onNextClicked, keeping a
 * reference to that view for later taps.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.view.View;

class OnboardingNextClickListener implements View.OnClickListener {

    final OnboardingNavigationControlView navigationControl;

    OnboardingNextClickListener(final OnboardingNavigationControlView navigationControl) {
        this.navigationControl = navigationControl;
    }

    @Override
    public void onClick(final View view) {
        navigationControl.onNextClicked();
    }

}
