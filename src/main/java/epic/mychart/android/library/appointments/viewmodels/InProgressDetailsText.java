/*
 * Supplies CheckInPresenter's in-progress check-in message, built from the appointment when it is
 * resolved against a Context.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

class InProgressDetailsText implements TextSource.StringProviderSource.StringProvider {
    final CheckInPresenter parent;
    final Appointment appointment;

    InProgressDetailsText(final CheckInPresenter query, Appointment appointment) {
        parent = query;
        this.appointment = appointment;
    }

    @Override
    public String provide(final Context context) {
        return context.getString(R.string.wp_future_appointment_echeckin_in_progress_details_message,
                AppointmentDisplayUtils.getECheckInTitle(context, appointment));
    }
}
