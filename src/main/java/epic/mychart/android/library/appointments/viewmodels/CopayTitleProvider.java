/*
 * Builds a copay heading on demand: when a TextSource asks this provider for a string, it formats
 * a localized title around the stored appointment's type text.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * Provides the copay title text for an appointment.
 */
class CopayTitleProvider implements TextSource.StringProviderSource.StringProvider {
    final AppointmentCopayViewModel viewModel;
    final Appointment appointment;

    CopayTitleProvider(@NonNull AppointmentCopayViewModel viewModel, @NonNull Appointment appointment) {
        this.viewModel = viewModel;
        this.appointment = appointment;
    }

    @Nullable
    @Override
    public String provide(Context context) {
        // The type text is resolved with the same Context, so both the template and the inserted
        // visit title follow the current locale.
        return context.getString(R.string.wp_appointment_copay_title_with_visit_title,
                appointment.getAppointmentTypeText(context));
    }
}
