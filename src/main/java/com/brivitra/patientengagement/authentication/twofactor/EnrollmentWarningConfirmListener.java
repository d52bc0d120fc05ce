/*
 * Negative-button handler of the enrollment warning alert built by EnrollmentWarningListener; a
 * tap reaches the fragment through that parent listener and calls openSkipEnrollment.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.content.DialogInterface;

class EnrollmentWarningConfirmListener implements DialogInterface.OnClickListener {
    final EnrollmentWarningListener parentListener;

    EnrollmentWarningConfirmListener(EnrollmentWarningListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        parentListener.fragment.openSkipEnrollment();
    }
}
