package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

public class WaitListItem extends BaseConfirmationViewModel {

    //region Fields

    Appointment appointment;
    WaitListItemListener listener;

    //endregion Fields

    //region Constructor

    WaitListItem(Appointment appointment, WaitListItemListener listener) {
        this.listener = listener;
        this.appointment = appointment;

        // clearItems and resetItems only set the accessory area, so the built title, message and
        // button stay.
        addWaitListButtons(appointment);
        clearItems();
        resetItems();
    }

    //endregion Constructor

    //region Actions

    public void removeFromWaitList() {
        if(StringUtils.isBlank(appointment.getCsn())){
            return;
        }

        updateWaitList(appointment, AppointmentService.WaitListAction.REMOVE);
    }

    public void toggleWaitList() {
        // Toggling does nothing without the AutoWaitList flag or a non-blank FDI ID.
        if(!Session.hasFeature2014(AuthenticateResponse.ProviderFeatureFlags.AutoWaitList)){
            return;
        }

        if(StringUtils.isBlank(appointment.getCsn())){
            return;
        }

        if(appointment.isOnWaitList()) {
            // If the appointment cannot be rescheduled, removal is delegated to the listener
            // instead of the server.
            if(appointment.canReschedule()){
                updateWaitList(appointment, AppointmentService.WaitListAction.REMOVE);
            } else {
                if(listener != null) {
                    listener.onRemoveRequested();
                }
            }
        } else {
            updateWaitList(appointment, AppointmentService.WaitListAction.ADD);
        }
    }

    //endregion Actions

    //region Helpers

    void addWaitListButtons(Appointment appointment) {
        // Without the UPDATEWAITLIST security point no header or buttons are added.
        if(!Session.currentPatientHasFeature("UPDATEWAITLIST")) {
            return;
        }

        // Check for adding or removal of wait list offer buttons
        if (appointment.isOnWaitList()) {
            // User can currently be taken off of the wait list
            setTitle(new TextSource.ResourceTextSource(R.string.wp_future_appointment_on_waitlist_detail_header));
            setMessage(new TextSource.ResourceTextSource(R.string.wp_future_appointment_on_waitlist_detail_message));
            // Action buttons appear unless org info is canceled, but H2G actions override that
            // restriction.
            if (!appointment.isOrgExternal() || Session.hasH2GActionsFeature()) {
                setButton(new UnreadIndicatorModel(new TextSource.ResourceTextSource(R.string.wp_future_appointment_remove_from_wait_list_button_title), R.drawable.wp_icon_wait_list_remove));
            }
        } else if (appointment.canReschedule()) {
            // User can currently get on the wait list
            setTitle(new TextSource.ResourceTextSource(R.string.wp_future_appointment_off_waitlist_detail_header));
            setMessage(new TextSource.ResourceTextSource(R.string.wp_future_appointment_off_waitlist_detail_message));
            if (!appointment.isOrgExternal() || Session.hasH2GActionsFeature()) {
                setButton(new UnreadIndicatorModel(new TextSource.ResourceTextSource(R.string.wp_future_appointment_get_on_wait_list_button_title), R.drawable.wp_icon_wait_list_add));
            }
        }
    }

    /**
     * Rules in order: canceled org info without H2G, component or restricted appointments, or an
     * active preferred offer hide the wait list.
     */
    static boolean shouldShowWaitList(Appointment appointment) {
        // Don't show wait list if organization information is canceled
        if (appointment.isOrgExternal() && !Session.hasH2GActionsFeature()) {
            return false;
        }

        // Don't show wait list for the following appointments
        if (appointment.hasComponentAppointments() ||
                appointment.isRestricted()) {
            return false;
        }

        WaitListEntry waitListEntry = appointment.getWaitListEntry();
        Offer preferredOffer = waitListEntry == null ? null : waitListEntry.getPreferredOffer();

        // Don't show the waitlist if your user is currently being offered a spot
        if (preferredOffer != null && preferredOffer.getStatus() == Offer.OfferStatus.Active) {
            return false;
        }

        // Only show if you can get on it or is on it already and that you have the UPDATEWAITLIST feature
        return ((appointment.isOnWaitList() || appointment.canReschedule()) && Session.currentPatientHasFeature("UPDATEWAITLIST"));
    }

    private void updateWaitList(Appointment appt, AppointmentService.WaitListAction action) {
        // Send data to server to update the patient's wait list status
        showLoading();
        AppointmentService.updateWaitList(appt, action, new WaitListActionCallback(this));
    }

    //endregion Helpers

    //region Listener

    public interface WaitListItemListener {

        void onRemoveRequested();

        void onRemoveSucceeded(ServerResponse error);

        void onAddSucceeded(ServerResponse error);
    }

    //endregion Listener
}
