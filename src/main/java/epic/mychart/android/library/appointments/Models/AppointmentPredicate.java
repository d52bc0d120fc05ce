/*
 * Matches the appointments for which AppointmentDisplayUtils reports e-check-in as available, for
 * use wherever ListUtil takes a conditional predicate. The test is made on each item passed to
 * apply alone.
 */
package epic.mychart.android.library.appointments.Models;

import com.brivitra.patientengagement.core.utilities.ListUtil;

import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;

/**
 * An IConditionalPredicate implementation that matches appointments with e-check-in available.
 */
class AppointmentPredicate implements ListUtil.IConditionalPredicate<Appointment> {
    final Appointment appointment;

    AppointmentPredicate(Appointment appointment) {
        this.appointment = appointment;
    }

    @Override
    public boolean apply(Appointment item) {
        return AppointmentDisplayUtils.isECheckInAvailable(item);
    }
}
