/*
 * Supplies the details of a completed eCheck-In when a StringProviderSource asks, using the
 * Context it is given at that moment. The appointment is the one passed at construction and is
 * never read again from the owner.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * Provides the message of a completed check-in.
 */
/*package*/ class CheckInCompleteText implements TextSource.StringProviderSource.StringProvider {
    final CheckInPresenter owner;
    final Appointment appointment;

    CheckInCompleteText(CheckInPresenter owner, Appointment appointment) {
        this.owner = owner;
        this.appointment = appointment;
    }

    @Override
    public String provide(Context context) {
        // Computed anew on each call with the caller's Context, so nothing is cached here.
        return AppointmentDisplayUtils.getECheckInCompleteDetails(context, appointment);
    }
}
