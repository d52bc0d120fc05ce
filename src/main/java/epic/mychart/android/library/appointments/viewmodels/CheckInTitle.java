/*
 * Supplies the eCheck-In title for the appointment given at construction, at the moment a
 * StringProviderSource asks with its Context. CheckInCompleteTitle is its counterpart for a
 * completed check-in.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * Provides the eCheck-In title of an appointment whose check-in is not complete.
 */
/*package*/ class CheckInTitle implements TextSource.StringProviderSource.StringProvider {
    final CheckInPresenter owner;
    final Appointment appointment;

    CheckInTitle(CheckInPresenter owner, Appointment appointment) {
        this.owner = owner;
        this.appointment = appointment;
    }

    @Override
    public String provide(Context context) {
        // Evaluated on every call with the caller's Context; the text is not stored between calls.
        return AppointmentDisplayUtils.getECheckInTitle(context, appointment);
    }
}
