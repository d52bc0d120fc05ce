/*
 * Asks for confirmation before enrollment is skipped: each click builds an alert from string
 * resources and the fragment's user context, then hands it to the fragment's host. Only the
 * confirm choice, through EnrollmentWarningConfirmListener, goes on to openSkipEnrollment.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.utilities.AlertUtil;

class EnrollmentWarningListener implements View.OnClickListener {
    final TwoFactorEnrollmentFragment fragment;

    EnrollmentWarningListener(TwoFactorEnrollmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String title = fragment.getString(R.string.wp_two_factor_enrollment_warning_title);
        String message = fragment.getString(R.string.wp_two_factor_enrollment_warning_message);
        AlertUtil.AlertDialogFragment alertDialogFragment = AlertUtil.createAlertDialogFragment(fragment.getUserContext(), title, message, true);
        // The cancel text sits on the positive button with no listener, so choosing it runs no
        // fragment code; confirm is the negative button.
        alertDialogFragment.setPositiveButton(fragment.getString(R.string.wp_two_factor_enrollment_warning_cancel_button), null);
        alertDialogFragment.setNegativeButton(fragment.getString(R.string.wp_two_factor_enrollment_warning_confirm_button), new EnrollmentWarningConfirmListener(this));

        // With no host the click has no effect, because the alert is never shown.
        if (fragment.host != null) {
            fragment.host.navigateTo(alertDialogFragment, NavigationType.ALERT);
        }
    }
}
