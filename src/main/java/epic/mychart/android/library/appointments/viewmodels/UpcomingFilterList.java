/*
 * Lists the filter types allowed for upcoming appointments, added once when the list is built.
 */
package epic.mychart.android.library.appointments.viewmodels;

import java.util.ArrayList;

/**
 * A class containing the allowed {@link AppointmentFilterType}s for upcoming appointments
 */
/*package*/ class UpcomingFilterList extends ArrayList<AppointmentFilterType> {

    final AppointmentsListModel owner;

    UpcomingFilterList(AppointmentsListModel owner){
        super();
        this.owner = owner;

        // The order of these calls is the iteration order any caller sees, from PVG first to
        // INPROGRESS last.
        add(AppointmentFilterType.PVG);
        add(AppointmentFilterType.OFFERS);
        add(AppointmentFilterType.UPCOMING);
        add(AppointmentFilterType.FUTURE);
        add(AppointmentFilterType.INPROGRESS);
    }
}
