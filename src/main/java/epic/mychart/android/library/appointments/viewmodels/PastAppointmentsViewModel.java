/*
 * Drives the past-appointments section: it builds one PastAppointmentItem per appointment,
 * publishes lists through itemsObservable and the header through stateObservable, and acts as
 * every item's listener, forwarding actions to a PastAppointmentsListener set via setDelegate.
 * Paging appends a CountryClickHandler marker when the end is not reached. updateAppointments
 * replaces the whole list, while showAppointments appends a page and swaps out that marker if it
 * is last. Each forwarding method, loadMore included, does nothing until a matching delegate is
 * set.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.customobjects.TextSource.ResourceTextSource;
import epic.mychart.android.library.datasource.OrganizationListViewModel;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

public class PastAppointmentsViewModel extends AppointmentViewModel.SectionViewModel implements PastAppointmentItem.AppointmentActionListener {

    private final int sectionTitle = R.string.wp_appointments_list_past_section_title;

    private PastAppointmentsListener listener;

    public PastAppointmentsViewModel(){
        // Until updateAppointments runs, the header carries only the section title, with no failed
        // organizations.
        stateObservable.setValue(new OrganizationListViewModel(new ResourceTextSource(sectionTitle)));
    }

    @Override
    public <DelegateType extends ViewModelDelegate> void setDelegate(DelegateType delegate) {
        // Delegates of other types are ignored and leave any earlier listener in place.
        if(delegate instanceof PastAppointmentsListener){
            this.listener = (PastAppointmentsListener) delegate;
        }
    }

    @Override
    public void clearItems() {
        itemsObservable.setAll(new LoadingItemsList(this));
    }

    @Override
    public void resetItems() {
        // Replaces any current items with the single load-failure message.
        itemsObservable.setAll(new GenericErrorList(this));
    }

    @Override
    public boolean canShow() {
        // The section can show if the patient has any one of the three features.
        return Session.currentPatientHasFeature("RECENTAPPTS") || Session.currentPatientHasFeature("RECENTVISITS") || Session.currentPatientHasFeature("ADMISSIONS");
    }

    @Override
    public void onCheckInRequested(Appointment appointment) {
        if(listener == null){
            return;
        }
        listener.onPastCheckInRequested(appointment);
    }

    @Override
    public void onCancelRequested(Appointment appointment) {
        if(listener == null){
            return;
        }
        listener.onPastCancelRequested(appointment);
    }

    @Override
    public void onDeleteRequested(Appointment appointment) {
        if(listener == null){
            return;
        }
        listener.onPastDeleteRequested(appointment);
    }

    @Override
    public void onUnreadCleared() {
        if(listener == null){
            return;
        }
        listener.onPastUnreadCleared();
    }

    public void loadMore() {
        if(listener == null){
            return;
        }
        listener.onLoadMoreRequested();
    }

    @Override
    public void updateAppointments(List<Appointment> pastAppointments, boolean endReached, List<OrganizationInfo> failedOrganizations) {
        TextSource sectionTitleText = new ResourceTextSource(sectionTitle);
        TextSource happyTogetherPopupTitleText = new ResourceTextSource(R.string.wp_appointments_list_happy_together_failed_organizations_popup_title);
        // Rebuilt on every update, so the header carries the organizations that failed this time,
        // together with the popup title.
        OrganizationListViewModel orgList = new OrganizationListViewModel(sectionTitleText, failedOrganizations, happyTogetherPopupTitleText);
        stateObservable.setValue(orgList);

        // An empty result shows the empty-state message and no load-more marker, even when
        // endReached is false.
        if(pastAppointments.size() == 0){
            itemsObservable.setAll(new EmptyPastAppointmentsList(this));
        } else {
            List<AppointmentMarker> apptViewModels = createViewModels(pastAppointments);

            // Example: 10 appointments with more available give 11 items, the last being the
            // marker that showAppointments later replaces.
            if(!endReached){
                apptViewModels.add(new CountryClickHandler());
            }

            itemsObservable.setAll(apptViewModels);
        }
    }

    @Override
    public void showAppointments(List<Appointment> pastAppointments, boolean endReached, List<OrganizationInfo> organizations) {
        List<AppointmentMarker> viewModelsToAdd = createViewModels(pastAppointments);

        if (!endReached) {
            viewModelsToAdd = new ArrayList<>(viewModelsToAdd);
            viewModelsToAdd.add(new CountryClickHandler());
        }

        // Example: 11 items with the marker last, plus a new page of 10 and a new marker: the
        // one-item range at index 10 is replaced, giving 21 items with the new marker last;
        // without a trailing marker the page is just appended.
        if(itemsObservable.last() instanceof CountryClickHandler){
            // Replace the trailing placeholder item with the new items
            PEIndexRange smallRange = new PEIndexRange(itemsObservable.size() - 1, 1);
            itemsObservable.replaceRange(smallRange, viewModelsToAdd);
        } else {
            itemsObservable.addAll(viewModelsToAdd);
        }
    }

    //Helpers

    private List<AppointmentMarker> createViewModels(List<Appointment> appointments) {
        // Each item gets this view model as its listener, which is how item actions reach the
        // delegate.
        List<AppointmentMarker> viewModels = new ArrayList<>();
        for(Appointment appt : appointments){
            viewModels.add(new PastAppointmentItem(appt, this));
        }
        return viewModels;
    }

    /**
     * Receives forwarded item actions and load-more requests; set through setDelegate.
     */
    public interface PastAppointmentsListener{

        void onPastCheckInRequested(Appointment appointment);

        void onPastCancelRequested(Appointment appointment);

        void onPastDeleteRequested(Appointment appointment);

        void onPastUnreadCleared();

        void onLoadMoreRequested();
    }
}
