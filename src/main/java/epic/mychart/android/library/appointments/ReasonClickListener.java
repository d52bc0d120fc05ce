/*
 * Opens the reason picker when its text view is tapped, passing the activity and the tapped view
 * to show.
 */
package epic.mychart.android.library.appointments;

import android.view.View;

class ReasonClickListener implements View.OnClickListener {
    final CancelAppointmentActivity activity;

    ReasonClickListener(CancelAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.reasonPicker.show(activity, view);
    }
}
