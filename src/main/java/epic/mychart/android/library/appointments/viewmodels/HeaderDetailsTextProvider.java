/*
 * Supplies the second line of the appointment details header by asking AppointmentDisplayUtils for
 * the appointment's expected-time text each time provide runs.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * The details line of the appointment details header: the expected time of the appointment.
 */
class HeaderDetailsTextProvider implements TextSource.StringProviderSource.StringProvider {
    final AppointmentTitleViewModel owner;
    final Appointment appt;

    HeaderDetailsTextProvider(AppointmentTitleViewModel owner, Appointment appt) {
        this.owner = owner;
        this.appt = appt;
    }

    @Override
    public String provide(Context context) {
        // Only the appointment and the given context are used; the text is recomputed on every
        // call rather than cached.
        return AppointmentDisplayUtils.getExpectedTimeText(context, appt);
    }
}
