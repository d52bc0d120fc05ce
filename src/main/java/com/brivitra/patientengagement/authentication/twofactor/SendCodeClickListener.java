/*
 * Click handler that ignores the clicked view and tells the fragment to navigate to onboarding.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;

class SendCodeClickListener implements View.OnClickListener {

    final TwoFactorAuthenticationFragment fragment;

    SendCodeClickListener(TwoFactorAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.navigateToOnboarding();
    }

}
