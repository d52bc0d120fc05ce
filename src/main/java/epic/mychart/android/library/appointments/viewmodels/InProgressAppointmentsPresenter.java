/*
 * Builds the in-progress section. showWaitList sets the header with the section title and
 * organizations, then makes one AppointmentCheckInItem per in-progress appointment, with this
 * presenter as each item's listener. Item actions (continue, view details, dismiss, check in and
 * contact actions) come back here and are forwarded unchanged to the delegate from setDelegate;
 * without a delegate they are dropped. showWaitList does not use the other lists it receives.
 */
package epic.mychart.android.library.appointments.viewmodels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.viewmodels.AppointmentViewModel.WaitListViewModel;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.OrganizationListViewModel;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * InProgressAppointmentsPresenter is responsible for producing the data necessary to drive the in progress
 * appointments section of the appointments list view.
 */

public class InProgressAppointmentsPresenter extends WaitListViewModel implements AppointmentCheckInItem.Listener {
    @Nullable
    private InProgressAppointmentsListener listener;
    private final int sectionTitle = R.string.wp_appointments_list_in_progress_section_title;

    /**
     * The header carries only the title until showWaitList adds the organizations.
     */
    public InProgressAppointmentsPresenter() {
        this.stateObservable.setValue(new OrganizationListViewModel(new TextSource.ResourceTextSource(sectionTitle)));
    }

    /**
     * The delegate for this section: it receives the actions of the check-in cards.
     */
    public interface InProgressAppointmentsListener extends ViewModelDelegate, AppointmentCheckInItem.Listener {
    }

    @Override
    public <DelegateType extends ViewModelDelegate> void setDelegate(DelegateType delegate) {
        // Any other delegate type is ignored and keeps an earlier listener in place.
        if (delegate instanceof InProgressAppointmentsListener) {
            listener = (InProgressAppointmentsListener) delegate;
        }
    }

    @Override
    public boolean canShow() {
        return Session.currentPatientHasFeature("APPTREVIEW");
    }

    /**
     * This and the callbacks below pass the item's appointment to the delegate unchanged.
     */
    @Override
    public void onContinue(Appointment appointment) {
        if (listener == null) { return; }
        listener.onContinue(appointment);
    }

    @Override
    public void onViewDetails(Appointment appointment) {
        if (listener == null) { return; }
        listener.onViewDetails(appointment);
    }

    @Override
    public void onDismiss(Appointment appointment) {
        if (listener == null) { return; }
        listener.onDismiss(appointment);
    }

    @Override
    public void onCheckInClicked(Appointment appointment) {
        if (listener == null) { return; }
        listener.onCheckInClicked(appointment);
    }
    @Override
    public void showWaitList(List<Appointment> notYetArrivedAppointments, List<Appointment> futureAppointments, List<WaitListEntry> waitListEntries, List<OrganizationInfo> orgsList, List<Appointment> inProgressAppointments) {
        TextSource.ResourceTextSource sectionTitleText = new TextSource.ResourceTextSource(sectionTitle);
        TextSource.ResourceTextSource happyTogetherFailedText = new TextSource.ResourceTextSource(R.string.wp_appointments_list_happy_together_failed_organizations_popup_title);
        OrganizationListViewModel headerCardViewModel = new OrganizationListViewModel(sectionTitleText, orgsList, happyTogetherFailedText);
        this.stateObservable.setValue(headerCardViewModel);

        // An empty list clears the rows and shows no message; otherwise setAll replaces all
        // earlier rows.
        if (inProgressAppointments.size() == 0) {
            itemsObservable.clear();
        } else {
            List<AppointmentMarker> items = new ArrayList<>();
            for (Appointment appointment : inProgressAppointments) {
                // Items call back into this presenter, not the delegate, and the listener field is
                // read at call time, so a delegate set after showWaitList still receives their
                // actions.
                items.add(new AppointmentCheckInItem(appointment, this));
            }
            itemsObservable.setAll(items);
        }
    }

    @Override
    public void onAppointmentAction(@NonNull Appointment appointment, @NonNull AppointmentService.ContactAction action) {
        if (listener == null) { return; }
        listener.onAppointmentAction(appointment, action);
    }
}
