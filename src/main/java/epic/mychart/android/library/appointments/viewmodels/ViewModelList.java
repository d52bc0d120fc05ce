/*
 * Holds one section view model for each entry of AppointmentFilterType.orderedSections(), created
 * by reflection in that order so that list positions follow the section order.
 */
package epic.mychart.android.library.appointments.viewmodels;

import java.util.ArrayList;

class ViewModelList extends ArrayList<AppointmentViewModel> {
    final AppointmentsListModel manager;

    ViewModelList(AppointmentsListModel manager) throws Error {
        super();

        this.manager = manager;
        // Instantiate the Managing View Models, in order
        for (AppointmentFilterType sectionType : AppointmentFilterType.orderedSections()) {
            Class<? extends AppointmentViewModel> managerClazz = sectionType.getViewModelClass();
            try {
                // getConstructor finds only a public no-argument constructor; any failure,
                // including an exception thrown by that constructor, becomes an Error that stops
                // construction.
                AppointmentViewModel model = (AppointmentViewModel) managerClazz.getConstructor().newInstance();
                add(model);
            } catch (Exception e) {
                throw new Error("View model manager class does not implement the required constructor with no parameters");
            }
        }
    }
}
