/*
 * Click handler that tells the verify-info fragment to navigate to enrollment.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final TwoFactorVerifyInfoFragment owner;

    SubmitClickListener(TwoFactorVerifyInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.navigateToEnrollment();
    }
}
