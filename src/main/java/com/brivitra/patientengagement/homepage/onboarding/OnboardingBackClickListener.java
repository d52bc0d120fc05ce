/*
 * Forwards a tap on the back control to the navigation control view's onBackClicked, keeping a
 * reference to that view for later taps.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.view.View;

class OnboardingBackClickListener implements View.OnClickListener {

    final OnboardingNavigationControlView navigationControl;

    OnboardingBackClickListener(final OnboardingNavigationControlView navigationControl) {
        this.navigationControl = navigationControl;
    }

    @Override
    public void onClick(final View view) {
        navigationControl.onBackClicked();
    }

}
