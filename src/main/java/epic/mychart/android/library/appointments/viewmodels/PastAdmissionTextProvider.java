/*
 * Supplies a past admission's trailing text only when it is shown. provide uses the caller's
 * Context to format the appointment's discharge date into a localized string, and returns null
 * when the appointment has no discharge date, which leaves the row's trailing text empty.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource.StringProviderSource;
import epic.mychart.android.library.utilities.MyChartDateUtil;

/**
 * The discharge date of a past admission, resolved when shown; null when it has none.
 */
class PastAdmissionTextProvider implements StringProviderSource.StringProvider {
    final PastAppointmentItem owner;
    final Appointment appointment;

    PastAdmissionTextProvider(PastAppointmentItem owner, Appointment appointment) {
        this.owner = owner;
        this.appointment = appointment;
    }

    @Override
    public String provide(Context context) {
        // Checking for null first means formatDate is never called without a date.
        if (appointment.getDischargeDate() == null) {
            return null;
        }
        // The formatted date becomes the single format argument of the discharge-date string
        // resource.
        return context.getString(R.string.wp_appointments_list_discharge_date, MyChartDateUtil.formatDate(context, appointment.getDischargeDate()));
    }
}
