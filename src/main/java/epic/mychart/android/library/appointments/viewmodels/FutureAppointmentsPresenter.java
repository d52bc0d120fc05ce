/*
 * Builds the future-appointments section from the lists given to showWaitList: a header with the
 * section title and organizations, then active wait-list offers, then appointment rows. Only the
 * first few appointments become rows; the rest wait in pendingAppointments behind a
 * MoreAppointmentsItem. When that item reports onSectionLoaded, it is swapped for the remaining
 * rows. Row selections and clicks are forwarded to the delegate set through setDelegate, and they
 * are dropped while no delegate is set.
 */
package epic.mychart.android.library.appointments.viewmodels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.viewmodels.AppointmentViewModel.WaitListViewModel;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.OrganizationListViewModel;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * FutureAppointmentsPresenter is responsible for producing the data necessary to drive the future
 * appointments section of the appointments list view.
 * It does this by producing a list of {@link FutureAppointmentItem} objects from a provided list of {@link Appointment}s.
 * Additionally, it may produce an optional {@link MoreAppointmentsItem} object in the case that more appointments
 * exist than can be shown in the default view.
 */

public class FutureAppointmentsPresenter extends WaitListViewModel implements FutureAppointmentItem.Listener, MoreAppointmentsItem.Listener {
    /**
     * Appointments held back by showWaitList; the list is emptied once they become rows or when
     * the items are cleared.
     */
    @NonNull
    final private List<Appointment> pendingAppointments = new ArrayList<>();
    /**
     * The appointment row budget, counting the more-appointments row as one of the rows.
     */
    private final int maxVisibleItems = 4;
    @Nullable
    private FutureAppointmentListener listener;
    private final int sectionTitle = R.string.wp_appointments_list_future_section_title;

    /**
     * The header carries only the title until showWaitList supplies the organizations.
     */
    public FutureAppointmentsPresenter() {
        this.stateObservable.setValue(new OrganizationListViewModel(new TextSource.ResourceTextSource(sectionTitle)));
    }

    public interface FutureAppointmentListener extends ViewModelDelegate {
        void onAppointmentSelected(Appointment appointment);

        void onAppointmentShown(Appointment appointment);
    }

    @Override
    public <DelegateType extends ViewModelDelegate> void setDelegate(DelegateType delegate) {
        if (delegate instanceof FutureAppointmentListener) {
            listener = (FutureAppointmentListener) delegate;
        }
    }

    @Override
    public void clearItems() {
        itemsObservable.clear();
        pendingAppointments.clear();
    }

    /**
     * Does the same as clearItems; both also drop pending appointments, so a later onSectionLoaded
     * adds no stale rows.
     */
    @Override
    public void resetItems() {
        itemsObservable.clear();
        pendingAppointments.clear();
    }

    @Override
    public boolean canShow() {
        return Session.currentPatientHasFeature("APPTREVIEW");
    }

    /**
     * Add the pending appointments to the list of items.
     * Replace the more appointments item with the new list of appointments if it exists.
     */
    private void addAppointmentItems() {
        List<AppointmentMarker> items = new ArrayList<>();
        for (Appointment appointment : pendingAppointments) {
            items.add(new FutureAppointmentItem(appointment, this));
        }

        if (itemsObservable.last() instanceof MoreAppointmentsItem) {
            // The more-appointments row is the last item; the one-item range at its index is
            // replaced by the new rows, so that row disappears.
            PEIndexRange mapOverRange = new PEIndexRange(itemsObservable.size() - 1, 1);
            itemsObservable.replaceRange(mapOverRange, items);
        } else {
            itemsObservable.addAll(items);
        }

        // After this, a repeated onSectionLoaded adds nothing.
        pendingAppointments.clear();
    }

    @Override
    public void onAppointmentSelected(Appointment appointment) {
        if (listener == null) { return; }
        listener.onAppointmentSelected(appointment);
    }

    @Override
    public void showWaitList(List<Appointment> notYetArrivedAppointments, List<Appointment> futureAppointments, List<WaitListEntry> waitListEntries, List<OrganizationInfo> orgsList, List<Appointment> inProgressAppointments) {
        TextSource.ResourceTextSource sectionTitleText = new TextSource.ResourceTextSource(sectionTitle);
        TextSource.ResourceTextSource happyTogetherFailedText = new TextSource.ResourceTextSource(R.string.wp_appointments_list_happy_together_failed_organizations_popup_title);
        OrganizationListViewModel headerCardViewModel = new OrganizationListViewModel(sectionTitleText, orgsList, happyTogetherFailedText);
        this.stateObservable.setValue(headerCardViewModel);
        // Appointments left over from an earlier call are discarded before the new split.
        pendingAppointments.clear();

        List<AppointmentMarker> items = new ArrayList<>();
        // Wait-list offers still open come first, each with its accept and decline buttons.
        for (WaitListEntry entry : waitListEntries) {
            Offer offer = entry.getPreferredOffer();
            if (offer != null && offer.getStatus() == Offer.OfferStatus.Active) {
                // The listener is checked when the rows are built, so setDelegate must run before
                // showWaitList for an offer's buttons to reach it; otherwise the entry gets null.
                items.add(new WaitListEntryViewModel(entry, listener instanceof WaitListEntryViewModel.WaitListActionListener
                        ? (WaitListEntryViewModel.WaitListActionListener) listener : null));
            }
        }
        if (futureAppointments.size() > 0) {
            for (int i = 0; i < futureAppointments.size(); i++) {
                // With maxVisibleItems at 4, a list of exactly 4 shows all 4 rows. A list of 6
                // shows indexes 0 to 2, moves indexes 3 to 5 to pending and adds the more row, so
                // there are never more than 4 appointment rows.
                if (i < maxVisibleItems - 1 || ((i == maxVisibleItems - 1) && (futureAppointments.size() == maxVisibleItems))) {
                    items.add(new FutureAppointmentItem(futureAppointments.get(i), FutureAppointmentsPresenter.this));
                } else {
                    pendingAppointments.add(futureAppointments.get(i));
                }
            }
            if (pendingAppointments.size() > 0) {
                items.add(new MoreAppointmentsItem(FutureAppointmentsPresenter.this));
            }
        } else if (notYetArrivedAppointments.size() == 0) {
            items.add(new TitleProvider(new TextSource.ResourceTextSource(R.string.wp_appointments_list_future_list_no_appointments_message)));
        }
        // setAll replaces every earlier row, including a more row left from a previous call.
        itemsObservable.setAll(items);
    }

    @Override
    public void onItemClicked(@NonNull AppointmentMarker item, @NonNull Appointment appointment) {
        if (listener == null) { return; }
        // A click on an item is reported as onAppointmentShown, which is a different callback from
        // onAppointmentSelected.
        listener.onAppointmentShown(appointment);
    }

    @Override
    public void onSectionLoaded(@NonNull MoreAppointmentsItem item) {
        addAppointmentItems();
    }
}
