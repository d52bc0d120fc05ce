/*
 * Click handler for the enrollment continue action that picks the next screen from the user
 * context held by TwoFactorEnrollmentFragment.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;

import com.brivitra.patientengagement.authentication.delivery.DeliveryMethodHelper;

class EnrollmentContinueListener implements View.OnClickListener {
    final TwoFactorEnrollmentFragment fragment;

    EnrollmentContinueListener(TwoFactorEnrollmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Checked on every click rather than once, so the branch follows the current user context:
        // address change enabled opens two-factor info, otherwise openDeliveryFragment runs.
        if (DeliveryMethodHelper.isAddressChangeEnabled(fragment.getUserContext())) {
            fragment.openTwoFactorInfo();
        } else {
            fragment.openDeliveryFragment();
        }
    }
}
