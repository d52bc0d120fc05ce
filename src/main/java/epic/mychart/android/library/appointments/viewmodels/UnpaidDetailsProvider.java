/*
 * Builds the unpaid-copay detail message by inserting the formatted date of the appointment given
 * at construction into a string resource.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.MyChartDateUtil;

class UnpaidDetailsProvider implements TextSource.StringProviderSource.StringProvider {
    AppointmentCopayViewModel owner;
    Appointment appointment;
    UnpaidDetailsProvider(AppointmentCopayViewModel appointmentCopayViewModel, Appointment appointment) {
        owner = appointmentCopayViewModel;
        this.appointment = appointment;
    }

    @Override
    public String provide(Context context) {
        // The appointment's date-time is formatted with the DATE format type and the given Context
        // before being placed into the message. The appointment must be non-null.
        return context.getString(R.string.wp_future_appointment_copay_unpaid_details_message_string, MyChartDateUtil.formatDateStyle(context, appointment.getDateTime(), MyChartDateUtil.DateFormatType.DATE));
    }
}
