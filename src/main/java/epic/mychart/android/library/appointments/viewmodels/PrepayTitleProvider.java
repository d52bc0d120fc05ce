/*
 * Builds the prepay title by filling a string resource with the appointment's type text. Both are
 * resolved through the Context given to provide.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;

class PrepayTitleProvider implements TextSource.StringProviderSource.StringProvider {
    AppointmentCopayViewModel owner;
    Appointment appointment;

    PrepayTitleProvider(AppointmentCopayViewModel appointmentCopayViewModel, Appointment appointment) {
        owner = appointmentCopayViewModel;
        this.appointment = appointment;
    }

    @Override
    public String provide(Context context) {
        // Differs from the payment title only in the string resource. The appointment, fixed at
        // construction, must be non-null.
        return context.getString(R.string.wp_appointment_prepay_title_with_visit_title, appointment.getAppointmentTypeText(context));
    }
}
