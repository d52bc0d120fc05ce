/*
 * Refreshes an appointment list section's header whenever the observed organization list view
 * model changes. Old and new values are ignored.
 */
package epic.mychart.android.library.appointments;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.datasource.OrganizationListViewModel;

class AppointmentChangeListener implements IPEChangeEventListener<AppointmentListAdapter.AppointmentListAdapterSection, OrganizationListViewModel> {
    /**
     * This is kept from construction, but onChanged refreshes the owner it is given, not this
     * field.
     */
    final AppointmentListAdapter.AppointmentListAdapterSection details;

    AppointmentChangeListener(AppointmentListAdapter.AppointmentListAdapterSection owner) {
        this.details = owner;
    }

    @Override
    public void onChanged(AppointmentListAdapter.AppointmentListAdapterSection owner, OrganizationListViewModel oldValue, OrganizationListViewModel newValue) {
        owner.refreshHeader();
    }
}
