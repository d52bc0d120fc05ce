package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * A Model-View-ViewModel that manages the user's interaction with an Appointment and the Appointment's sub-elements.
 *
 */
public class AppointmentCoordinator implements AppointmentCardViewModel, AppointmentActionsViewModel.AppointmentActionsListener, WaitListItem.WaitListItemListener {

    // region Interface

    /**
     * A listener for actions the user may take with an appointment and its sub-elements
     */
    public interface AppointmentCoordinatorListener {
        void onAddSucceeded(ServerResponse response);
        void onShareRequested(String title, String text);
        void onRemoveRequested();
        void onRemoveSucceeded(ServerResponse response);

        void onDetailsRequested(Appointment appointment);
        void onDirectVisitRequested(Appointment appointment);
        void onRequestVisit(Appointment appointment);
        void onCallRequested(Appointment appointment);
        void onCancelRescheduleRequested(Appointment appointment);
        void onNoActionRequested(Appointment appointment);
        void onRescheduleRequested(Appointment appointment);
    }
    // endregion Interface

    // region Members

    public final PEChangeObservable<AppointmentActionsViewModel> actions = new PEChangeObservable<>(null);

    /**
     * Null whenever the loaded appointment should not show a wait list, so observers must handle a
     * null value.
     */
    public final PEChangeObservable<WaitListItem> compositeVisits = new PEChangeObservable<>(null);

    /**
     * Only set when setListener receives an AppointmentCoordinatorListener, so every forwarding
     * method checks it for null first.
     */
    private AppointmentCoordinatorListener listener;

    // endregion Members

    // region Public Methods

    /**
     * Checks whether view models should be built for the loaded appointment.
     *
     * @param state The state of the appointment and its related elements' data sources
     * @return true when the appointment is neither in the past nor an upcoming admission
     */
    public static boolean isDisabled(AppointmentContext state) {
        // Returns true only when isInPastOrUpcomingAdmission() is false.
        return !state.appointment.isInPastOrUpcomingAdmission();
    }

    // endregion Public Methods

    // region Interface Implementations

    // region AppointmentCardViewModel Implementation

    @Override
    public void setListener(Object listener) {
        // Any other listener type is ignored and leaves the current listener unchanged.
        if (listener instanceof AppointmentCoordinatorListener) {
            this.listener = (AppointmentCoordinatorListener)listener;
        }
    }

    @Override
    public void bind(AppointmentContext state) {
        // Nothing is published unless isDisabled(state) returns true, so both observables are
        // cleared.
        if (!isDisabled(state)) {
            actions.setValue(null);
            compositeVisits.setValue(null);
            return;
        }

        Appointment appointment = state.appointment;
        actions.setValue(new AppointmentActionsViewModel(appointment, this));

        if (WaitListItem.shouldShowWaitList(appointment)) {
            compositeVisits.setValue(new WaitListItem(appointment, this));
        } else {
            // This is cleared explicitly so that a wait list left from an earlier load is not
            // shown again.
            compositeVisits.setValue(null);
        }
    }
    // endregion AppointmentCardViewModel Implementation

    // region WaitListItem.WaitListItemListener Implementation

    @Override
    public void onAddSucceeded(ServerResponse response) {
        // A result that arrives with no listener registered is dropped without any notice.
        if (listener != null) {
            listener.onAddSucceeded(response);
        }
    }

    @Override
    public void onRemoveSucceeded(ServerResponse response) {
        if (listener != null) {
            listener.onRemoveSucceeded(response);
        }
    }

    // endregion WaitListItem.WaitListItemListener

    // region AppointmentActionsViewModel.AppointmentActionsListener Implementation
    @Override
    public void onShareRequested(String title, String text) {
        if (listener != null) {
            listener.onShareRequested(title, text);
        }
    }

    @Override
    public void onDetailsRequested(Appointment appointment) {
        if (listener != null) {
            listener.onDetailsRequested(appointment);
        }
    }

    @Override
    public void onDirectVisitRequested(Appointment appointment) {
        if (listener != null) {
            listener.onDirectVisitRequested(appointment);
        }
    }

    @Override
    public void onRequestVisit(Appointment appointment) {
        if (listener != null) {
            listener.onRequestVisit(appointment);
        }
    }

    @Override
    public void onCallRequested(Appointment appointment) {
        if (listener != null) {
            listener.onCallRequested(appointment);
        }
    }

    @Override
    public void onCancelRescheduleRequested(Appointment appointment) {
        if (listener != null) {
            listener.onCancelRescheduleRequested(appointment);
        }
    }

    @Override
    public void onNoActionRequested(Appointment appointment) {
        if (listener != null) {
            listener.onNoActionRequested(appointment);
        }
    }

    @Override
    public void onRescheduleRequested(Appointment appointment) {
        if (listener != null) {
            listener.onRescheduleRequested(appointment);
        }
    }

    @Override
    public void onRemoveRequested() {
        if (listener != null) {
            listener.onRemoveRequested();
        }
    }

    // endregion AppointmentActionsViewModel.AppointmentActionsListener Implementation

    // endregion Interface Implementations

    // region Model Logic
    public void refresh() {
        // If no wait list has been published, there is nothing to act on.
        WaitListItem waitList = compositeVisits.getValue();
        if (waitList == null) return;
        waitList.addWaitListButtons(waitList.appointment);
    }
    // endregion Model Logic
}
