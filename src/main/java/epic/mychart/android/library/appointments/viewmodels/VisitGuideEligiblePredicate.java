package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.utilities.ListUtil;

import epic.mychart.android.library.appointments.Models.Appointment;

/**
 * A condition for {@link Appointment} when deciding if a {@link VisitGuideItem} should be shown
 */
/*package*/ final class VisitGuideEligiblePredicate implements ListUtil.IConditionalPredicate<Appointment> {

    /**
     * Used with ListUtil.anyMatch to test whether any component appointment can show the Visit
     * Guide.
     */
    @Override
    public boolean apply(Appointment appointment) {
        return appointment.hasPvg();
    }
}
