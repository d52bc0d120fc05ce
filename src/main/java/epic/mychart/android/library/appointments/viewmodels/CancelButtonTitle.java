/*
 * Supplies the visible cancel button label by choosing among a visit string, an isDxrAppointment
 * string and a plural string picked by count.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.general.CustomStrings;

/**
 * A StringProviderSource which provides a cancel button display text. This has three cases: cancel a visit, cancel a Dxr appointment, and cancel all others.
 *
 */
class CancelButtonTitle implements TextSource.StringProviderSource.StringProvider {
    CancelButtonTitle(AppointmentActionsViewModel owner, Appointment appt, int count) {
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
        // Order matters: an appointment that is both a visit and isDxrAppointment gets the visit
        // label. A null appointment skips both checks and gets the plural string.
        if (appt != null && appt.isVisit()) {
            return context.getResources().getString(R.string.wp_future_visit_change_visit_button_title_cancel);
        } else if (appt != null && appt.isDxrAppointment()) {
            // The resource string is formatted with the custom EVisitTitle text from CustomStrings
            // as its argument.
            return context.getResources().getString(R.string.wp_future_appointment_change_appointment_button_title_cancel_evisit, CustomStrings.getString(context, CustomStrings.StringType.EVisitTitle));
        } else {
            // count selects the plural form; for example, 3 component appointments give the form
            // for 3.
            return context.getResources().getQuantityString(R.plurals.wp_future_appointment_change_appointment_button_title_cancel, count);
        }
    }
    //endregion
}
