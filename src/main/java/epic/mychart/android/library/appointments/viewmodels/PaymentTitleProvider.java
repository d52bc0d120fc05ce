/*
 * Builds the payment title by filling a string resource with the appointment's type text. Both are
 * resolved through the Context given to provide.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;

class PaymentTitleProvider implements TextSource.StringProviderSource.StringProvider {
    AppointmentCopayViewModel owner;
    Appointment appointment;
    PaymentTitleProvider(AppointmentCopayViewModel appointmentCopayViewModel, Appointment appointment) {
        owner = appointmentCopayViewModel;
        this.appointment = appointment;
    }

    @Override
    public String provide(Context context) {
        // appointment must be non-null. It is fixed at construction, so the title always describes
        // that same appointment.
        return context.getString(R.string.wp_appointment_payment_title_with_visit_title, appointment.getAppointmentTypeText(context));
    }
}
