package epic.mychart.android.library.appointments.viewmodels;

import java.util.ArrayList;

/**
 * Contains the only valid {@link AppointmentFilterType} for past appointments
 */
/*package*/ class PastFilterList extends ArrayList<AppointmentFilterType> {

    final AppointmentsListModel owner;

    PastFilterList(AppointmentsListModel owner) {
        super();
        this.owner = owner;

        // The past view has exactly one filter.
        add(AppointmentFilterType.PAST);
    }
}
