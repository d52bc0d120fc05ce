/*
 * Filters a visit's component appointments for copay display: apply keeps an appointment exactly
 * when AppointmentCopayViewModel.hasCopayToShow accepts it, so this filter and the copay card
 * follow one rule.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.utilities.ListUtil;

import epic.mychart.android.library.appointments.Models.Appointment;

/**
 * Keeps the component appointments of a visit that have a copay to show.
 */
/*package*/ final class CompositeCopayFilter implements ListUtil.IConditionalPredicate<Appointment> {
    final AppointmentCopayViewModel.CompositeCopaySummary owner;

    CompositeCopayFilter(AppointmentCopayViewModel.CompositeCopaySummary owner) {
        this.owner = owner;
    }

    @Override
    public boolean apply(Appointment appointment) {
        return AppointmentCopayViewModel.hasCopayToShow(appointment);
    }
}
