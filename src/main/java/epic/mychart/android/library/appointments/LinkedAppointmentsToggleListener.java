/*
 * Click handler for the linked-appointments header. A GONE container is expanded through
 * refreshPatientHeader, and any other visibility collapses it through setupFooter, so each tap
 * toggles the section.
 */
package epic.mychart.android.library.appointments;

import android.view.View;
import android.widget.LinearLayout;

class LinkedAppointmentsToggleListener implements View.OnClickListener {
    final CancelAppointmentActivity activity;
    final LinearLayout layout;

    LinkedAppointmentsToggleListener(CancelAppointmentActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.getVisibility() == View.GONE) {
            activity.refreshPatientHeader();
        } else {
            activity.setupFooter();
        }
    }
}
