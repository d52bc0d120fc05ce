/*
 * Click handler that DeliverySelectionFragment attaches to its email button; each tap opens code
 * entry with Email delivery, and does nothing if no component host is attached.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;

import com.brivitra.patientengagement.authentication.mode.DeliveryMethod;

class EmailOptionListener implements View.OnClickListener {
    final DeliverySelectionFragment fragment;

    EmailOptionListener(DeliverySelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.navigateToEnrollment(DeliveryMethod.Email);
    }
}
