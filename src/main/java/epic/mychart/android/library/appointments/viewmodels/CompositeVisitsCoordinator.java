/*
 * Turns an appointment's component appointments into a list of row view models and passes each
 * row's user requests on to one outer listener. bind builds one CompositeVisitViewModel per child,
 * in list order, registers itself as each row's listener and publishes the new list through the
 * rows observable. The four row callbacks are forwarded unchanged, in the same argument order,
 * when a listener is set.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.appointments.Models.Appointment;

import java.util.ArrayList;
import java.util.List;

public class CompositeVisitsCoordinator implements AppointmentCardViewModel, CompositeVisitViewModel.Listener {

    // region Interface

    public interface CompositeVisitsListener {
        void onAddToCalendarRequested(Appointment appointment);
        void onDirectionsRequested(String name, LatLng location);
        void onCallRequested(String phoneNumber);
        void onTextChanged(String text, String url);
    }

    // endregion Interface

    // region Public Properties

    public final PEChangeObservable<ArrayList<CompositeVisitViewModel>> rows = new PEChangeObservable<>(new ArrayList<CompositeVisitViewModel>());

    // endregion Public Properties

    // region Members

    private CompositeVisitsListener listener;

    // endregion Members

    // region Public Methods

    public static boolean hasCompositeVisits(AppointmentContext data) {
        return data.appointment.hasComponentAppointments();
    }

    // endregion Public Methods

    // region Interface Implementations

    // region AppointmentCardViewModel Implementation

    @Override
    public void setListener(Object listener) {
        // An object that does not implement CompositeVisitsListener is ignored, and the previous
        // listener, if any, is kept.
        if (listener instanceof CompositeVisitsListener) {
            this.listener = (CompositeVisitsListener)listener;
        }
    }

    @Override
    public void bind(AppointmentContext data) {
        // With no component appointments, bind returns before touching rows, so rows keeps what it
        // held: the initial empty list or the rows from an earlier bind.
        if (!hasCompositeVisits(data)) return;

        final Appointment parent = data.appointment;
        final ArrayList<CompositeVisitViewModel> compositeVisits = new ArrayList<>();
        final List<Appointment> children = parent.getComponentAppointments();

        for (int i = 0; i < children.size(); i++) {
            Appointment child = children.get(i);
            // Each row gets its zero-based position i, so the first child gets 0.
            final CompositeVisitViewModel compositeVisit = new CompositeVisitViewModel(child, i);
            compositeVisit.setListener(this);
            compositeVisits.add(compositeVisit);
        }

        // The whole list is replaced in one setValue, so observers get one change with all rows
        // rather than one per child.
        rows.setValue(compositeVisits);
    }

    // endregion AppointmentCardViewModel Implementation

    // region CompositeVisitViewModel.Listener Implementation
    @Override
    public void onDirectionsRequested(String location, LatLng coordinate) {
        // With no listener set, the request is dropped without notice, and the same holds for each
        // callback below.
        if (listener != null) {
            listener.onDirectionsRequested(location, coordinate);
        }
    }

    @Override
    public void onCallRequested(String phoneNumber) {
        if (listener != null) {
            listener.onCallRequested(phoneNumber);
        }
    }

    @Override
    public void onTextChanged(String appointmentId, String status) {
        if (listener != null) {
            listener.onTextChanged(appointmentId, status);
        }
    }

    @Override
    public void onAddToCalendarRequested(Appointment appointment) {
        if (listener != null) {
            listener.onAddToCalendarRequested(appointment);
        }
    }
    // endregion CompositeVisitViewModel.Listener Implementation

    // endregion Interface Implementations

}
