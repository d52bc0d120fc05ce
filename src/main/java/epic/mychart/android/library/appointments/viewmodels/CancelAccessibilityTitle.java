/*
 * Supplies the spoken description of the cancel button that AppointmentActionsViewModel builds
 * when the primary option is CANCEL.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * A StringProviderSource which provides an accessibility description of the cancel action
 *
 */
class CancelAccessibilityTitle implements TextSource.StringProviderSource.StringProvider {
    CancelAccessibilityTitle(AppointmentActionsViewModel owner, Appointment appt, int count) {
        this.owner = owner;
        this.appt = appt;
        this.count = count;
    }

    final AppointmentActionsViewModel owner;
    final Appointment appt;
    final int count;

    //region StringProviderSource.StringProvider Implementation
    @Override
    public String provide(Context context) {
        // Visits get one fixed string and ignore count. Other appointments, a null one included,
        // get the plural form picked by count, such as 1 for a single appointment or the number of
        // component appointments.
        if (appt != null && appt.isVisit()) {
            return context.getResources().getString(R.string.wp_visit_acc_cancel_visit_button);
        } else {
            return context.getResources().getQuantityString(R.plurals.wp_appointment_acc_cancel_appointment_button, count);
        }
    }
    //endregion
}
