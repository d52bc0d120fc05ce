/*
 * Reason-picker listener that lifts the cancel button's pseudo-disabled state, so a required
 * reason no longer blocks the button once the picker calls it.
 */
package epic.mychart.android.library.appointments;

import android.view.View;

class CancelButtonEnableListener implements View.OnClickListener {
    final CancelAppointmentActivity activity;

    CancelButtonEnableListener(CancelAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.setCancelEnabled(true);
    }
}
