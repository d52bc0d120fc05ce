/*
 * Filter for bindLinkedAppointments that keeps only appointments not already in the given list. It
 * uses contains, and so Appointment equality, so a linked appointment that is also a component is
 * listed and canceled once.
 */
package epic.mychart.android.library.appointments;

import com.brivitra.patientengagement.core.utilities.ListUtil;

import epic.mychart.android.library.appointments.Models.Appointment;

import java.util.ArrayList;

class UnlistedAppointmentPredicate implements ListUtil.IConditionalPredicate<Appointment> {
    final CancelAppointmentActivity activity;
    final ArrayList<Appointment> appointments;

    UnlistedAppointmentPredicate(CancelAppointmentActivity activity, ArrayList<Appointment> appointments) {
        this.activity = activity;
        this.appointments = appointments;
    }

    @Override
    public boolean apply(final Appointment input) {
        return !appointments.contains(input);
    }
}
