/*
 * Click handler that forwards each tap to TwoFactorEnrollmentFragment.openBeginEnrollment, keeping
 * no state beyond the fragment it was built with.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;

class EnrollmentOnboardingListener implements View.OnClickListener {
    final TwoFactorEnrollmentFragment fragment;

    EnrollmentOnboardingListener(TwoFactorEnrollmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openBeginEnrollment();
    }
}
