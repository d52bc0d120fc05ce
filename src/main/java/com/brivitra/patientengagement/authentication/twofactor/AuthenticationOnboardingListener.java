package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;

/**
 * Sends the onboarding button tap on the two-factor authentication screen to the fragment,
 * which opens the onboarding screen.
 */
class AuthenticationOnboardingListener implements View.OnClickListener {

    final TwoFactorAuthenticationFragment fragment;

    AuthenticationOnboardingListener(TwoFactorAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.navigateToOnboarding();
    }

}
