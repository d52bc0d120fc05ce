/*
 * Receives loaded future appointments, splits them into primary, secondary and tertiary groups,
 * and gives them to each wait list view model among the owner's filter types. On error it asks the
 * owner to refresh the same filters.
 */
package epic.mychart.android.library.appointments.viewmodels;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.FutureAppointmentsResponse;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.List;

/**
 * A callback that passes loaded future appointments to the wait list view models
 */
/*package*/ class AppointmentsLoadCallback implements AppointmentService.FutureAppointmentsListener {

    final AppointmentsListModel owner;

    AppointmentsLoadCallback(AppointmentsListModel owner){
        this.owner = owner;
    }

    @Override
    public void onFutureAppointmentsLoaded(FutureAppointmentsResponse result, List<OrganizationInfo> organizationInfos) {

        // Create groups of appointments
        final AppointmentsListModel.AppointmentGroups groups = owner.new AppointmentGroups(result.getAppointments());

        // Get grouped lists
        List<Appointment> primaryAppointments = groups.getPrimary();
        List<Appointment> secondaryAppointments = groups.getSecondary();
        List<Appointment> tertiaryAppointments = groups.getTertiary();

        // Goes through the filters in the order of owner.filterTypes. Filters with no view model,
        // or whose view model cannot show, are skipped.
        for (final AppointmentFilterType filter : owner.filterTypes) {
            AppointmentViewModel viewModel = AppointmentsListModel.getViewModel(owner, filter);
            if (viewModel == null || !viewModel.canShow()) {
                continue;
            }
            // Only wait list view models get data. Other view model types in the list are left
            // untouched.
            if (viewModel instanceof AppointmentViewModel.WaitListViewModel) {
                // Show appointments for all views
                ((AppointmentViewModel.WaitListViewModel)viewModel).showWaitList(secondaryAppointments, primaryAppointments, result.getWaitListEntries(), organizationInfos, tertiaryAppointments);
            }
        }
    }

    @Override
    public void onError(ServerResponse error) {
        // Refreshes the same filter list that a successful load would have gone through.
        AppointmentsListModel.refreshFilters(owner, owner.filterTypes);
    }
}
