/*
 * Single-item list used when there are no past appointments, holding one TitleProvider with the
 * no-past-appointments message.
 */
package epic.mychart.android.library.appointments.viewmodels;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.TextSource.ResourceTextSource;

import java.util.ArrayList;

class EmptyPastAppointmentsList extends ArrayList<AppointmentMarker> {
    /**
     * Owning view model; stored here but not read by this class.
     */
    final PastAppointmentsViewModel owner;

    EmptyPastAppointmentsList(PastAppointmentsViewModel owner)
    {
        super();
        this.owner = owner;
        add(new TitleProvider(new ResourceTextSource(R.string.wp_appointments_list_no_past_appointments_message)));
    }
}
