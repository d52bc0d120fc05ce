/*
 * Supplies an appointment's e-check-in title on demand. Each provide call hands the given Context
 * and the appointment fixed at construction to AppointmentDisplayUtils.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

class AppointmentInfoProvider implements TextSource.StringProviderSource.StringProvider {
    AppointmentCheckInItem owner;
    Appointment appointment;

    AppointmentInfoProvider(AppointmentCheckInItem appointmentCheckInItem, Appointment appointment) {
        owner = appointmentCheckInItem;
        this.appointment = appointment;
    }

    /**
     * Nothing is cached: every call recomputes the title from the Context passed in and the
     * appointment's current state.
     */
    @Override
    public String provide(Context context) {
        return AppointmentDisplayUtils.getECheckInTitle(context, appointment);
    }
}
