package epic.mychart.android.library.appointments;

import epic.mychart.android.library.appointments.viewmodels.AppointmentMarker;

import java.util.ArrayList;

/**
 * A list holding the spacer view model of a footer spacer section.
 */
class AppointmentItemList extends ArrayList<AppointmentMarker> {
    final AppointmentListAdapter.FooterSpacerSection section;

    /**
     * The list is seeded with the section's spacer view model, so it always holds exactly that one
     * item.
     */
    AppointmentItemList(AppointmentListAdapter.FooterSpacerSection section) {
        super();
        this.section = section;
        this.add(section.spacerViewModel);
    }
}
