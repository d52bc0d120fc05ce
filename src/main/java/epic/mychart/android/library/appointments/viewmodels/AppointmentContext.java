package epic.mychart.android.library.appointments.viewmodels;

import epic.mychart.android.library.appointments.Models.Appointment;

/**
 * A class that contains an {@link Appointment} together with an eligibility flag
 */
public class AppointmentContext {

    /**
     * Public and mutable; handlers read appointment directly from here.
     */
    public Appointment appointment;

    private boolean eligible;

    public AppointmentContext(Appointment appointment, boolean eligibleOnline) {
        this.appointment = appointment;
        this.eligible = eligibleOnline;
    }

    public boolean isEligible() {
        return eligible;
    }

}
