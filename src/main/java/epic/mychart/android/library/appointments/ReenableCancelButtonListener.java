/*
 * Picker listener, set in setupListeners, that re-enables the cancel button through setEnabled
 * rather than the pseudo-enabled state setCancelEnabled uses.
 */
package epic.mychart.android.library.appointments;

import android.view.View;

class ReenableCancelButtonListener implements View.OnClickListener {
    final CancelAppointmentActivity activity;

    ReenableCancelButtonListener(CancelAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelButton.setEnabled(true);
    }
}
