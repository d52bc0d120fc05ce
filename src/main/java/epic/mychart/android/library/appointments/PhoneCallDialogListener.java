/*
 * Answers the call-the-clinic dialog shown after a failed cancel. Yes dials the appointment's
 * display location through AuthState.dialPhone, no does nothing here, and dismissing the dialog
 * finishes the activity.
 */
package epic.mychart.android.library.appointments;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.utilities.AuthState;

class PhoneCallDialogListener implements DialogUtils.YesNoListener {
    final CancelAppointmentActivity activity;
    final String phoneNumber;

    PhoneCallDialogListener(CancelAppointmentActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        AuthState.dialPhone(activity, phoneNumber);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Finishing here keeps the RESULT_CANCELED result that onCreate set.
        activity.finish();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {

    }
}
