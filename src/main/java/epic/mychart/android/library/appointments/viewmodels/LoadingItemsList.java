/*
 * Gives the past section a ready-made list that holds one CountryClickHandler, the loading row,
 * from construction on.
 */
package epic.mychart.android.library.appointments.viewmodels;

import java.util.ArrayList;

/**
 * A one-item list with the loading row, used as the past section's items while it loads.
 */
class LoadingItemsList extends ArrayList<AppointmentMarker> {
    final PastAppointmentsViewModel owner;

    LoadingItemsList(PastAppointmentsViewModel owner) {
        super();
        this.owner = owner;
        // Added in the constructor, so the list is non-empty from the moment it is built.
        add(new CountryClickHandler());
    }
}
