/*
 * Forwards each cancel-button click to the activity's onCancelClicked, which applies the loading
 * and reason checks before submitting.
 */
package epic.mychart.android.library.appointments;

import android.view.View;

class CancelButtonClickListener implements View.OnClickListener {
    final CancelAppointmentActivity activity;

    CancelButtonClickListener(CancelAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCancelClicked();
    }
}
