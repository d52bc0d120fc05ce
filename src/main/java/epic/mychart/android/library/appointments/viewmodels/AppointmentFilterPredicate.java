/*
 * Filters appointments to those where eCheck-In is available, for use with ListUtil predicate
 * helpers.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.utilities.ListUtil;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;

/**
 * A condition for {@link Appointment} that checks whether eCheck-In is available
 */
/*package*/ class AppointmentFilterPredicate implements ListUtil.IConditionalPredicate<Appointment> {

    final CheckInPresenter owner;

    AppointmentFilterPredicate(CheckInPresenter owner) {
        this.owner = owner;
    }

    @Override
    public boolean apply(Appointment appointment) {
        // The result depends only on the appointment. The stored owner is not consulted.
        return AppointmentDisplayUtils.isECheckInAvailable(appointment);
    }
}
