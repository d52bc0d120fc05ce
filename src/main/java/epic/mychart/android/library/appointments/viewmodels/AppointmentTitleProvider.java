/*
 * Supplies an appointment's arrival-time text, which AppointmentActionsViewModel uses as its
 * subtitle and which share then sends as the body.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * A StringProviderSource which provides a title display text for an appointment
 *
 */
class AppointmentTitleProvider implements TextSource.StringProviderSource.StringProvider {
    AppointmentTitleProvider(AppointmentActionsViewModel owner, Appointment appt) {
        this.owner = owner;
        this.appt = appt;
    }

    final AppointmentActionsViewModel owner;
    final Appointment appt;

    //region StringProviderSource.StringProvider Implementation
    @Override
    public String provide(Context context) {
        // There is no fallback to expected-time text here, unlike CompositeVisitTitle, so the
        // subtitle is whatever getArrivalTimeText returns.
        return AppointmentDisplayUtils.getArrivalTimeText(context, appt);
    }
    //endregion
}
