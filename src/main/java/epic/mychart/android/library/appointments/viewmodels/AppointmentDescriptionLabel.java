/*
 * Supplies the eCheck-In title of one appointment as text that is resolved only when a Context
 * asks for it.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource.StringProviderSource;

/**
 * Provides the eCheck-In title for an appointment
 */
/*package*/ class AppointmentDescriptionLabel implements StringProviderSource.StringProvider {
    final CheckInPresenter owner;
    final Appointment appointment;

    /**
     * Stores its owner and appointment. provide uses only the appointment.
     */
    AppointmentDescriptionLabel(CheckInPresenter owner, Appointment appointment) {
        this.owner = owner;
        this.appointment = appointment;
    }

    @Override
    public String provide(Context context) {
        // The title is built each time from the given Context, so it follows that Context's
        // resources.
        return AppointmentDisplayUtils.getECheckInTitle(context, appointment);
    }
}
