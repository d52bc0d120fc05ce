/*
 * Click handler that DeliverySelectionFragment attaches to its SMS button; each tap opens code
 * entry with SMS delivery, keeping the same user context, trust flag and workflow.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;

import com.brivitra.patientengagement.authentication.mode.DeliveryMethod;

class SmsOptionListener implements View.OnClickListener {
    final DeliverySelectionFragment fragment;

    SmsOptionListener(DeliverySelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.navigateToEnrollment(DeliveryMethod.SMS);
    }
}
