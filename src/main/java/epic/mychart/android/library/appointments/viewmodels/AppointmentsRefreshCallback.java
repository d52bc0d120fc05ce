/*
 * Applies a page of loaded past appointments to its list model. It replaces the stored trackers,
 * works out whether more pages remain and which organizations still match, updates the
 * appointments, and marks the first complete load once.
 */
package epic.mychart.android.library.appointments.viewmodels;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.List;

/**
 * A callback that updates the list model with loaded past appointments
 */
class AppointmentsRefreshCallback implements AppointmentService.PastAppointmentsListener {

    final AppointmentsListModel owner;
    final boolean reloadOnSuccess;

    AppointmentsRefreshCallback(AppointmentsListModel owner, boolean reloadOnSuccess){
        this.owner = owner;
        this.reloadOnSuccess = reloadOnSuccess;
    }
    @Override
    public void onPastAppointmentsLoaded(final List<Appointment> appointments, List<IncrementalLoadingTracker> trackers, List<OrganizationInfo> organizations, boolean isReload) {
        // Clears and refills the owner's existing list instead of assigning a new one. This runs
        // before hasMoreItems, so both calls below see the new trackers.
        owner.trackers.clear();
        owner.trackers.addAll(trackers);

        final boolean hasMoreItems = AppointmentsListModel.hasMoreItems(owner, owner.trackers);
        List<OrganizationInfo> remainingOrgs = AppointmentsListModel.matchOrganizations(owner, organizations, owner.trackers);

        owner.updateAppointments(appointments, remainingOrgs, reloadOnSuccess, hasMoreItems);

        // Fires only on the first reload response. After that, initialLoadComplete stays true, so
        // the observable gets TRUE just once.
        if (!owner.initialLoadComplete && isReload) {
            owner.initialLoadComplete = true;
            owner.loadCompleteObservable.setValue(Boolean.TRUE);
        }
    }

    @Override
    public void onError(ServerResponse error) {
        // On error the pending filter types are refreshed, not owner.filterTypes.
        AppointmentsListModel.refreshFilters(owner, owner.pendingFilterTypes);
    }
}
