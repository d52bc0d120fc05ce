/*
 * Produces text for one appointment by delegating to the owning check-in item's getText. It passes
 * the appointment captured at construction rather than reading any field of the owner.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;

class AppointmentTextProvider implements TextSource.StringProviderSource.StringProvider {
    AppointmentCheckInItem owner;
    Appointment appointment;
    AppointmentTextProvider(AppointmentCheckInItem appointmentCheckInItem, Appointment appt) {
        this.owner = appointmentCheckInItem;
        this.appointment = appt;
    }

    @Override
    public String provide(Context context) {
        return owner.getText(appointment, context);
    }
}
