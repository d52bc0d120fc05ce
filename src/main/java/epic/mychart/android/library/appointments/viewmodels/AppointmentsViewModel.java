/*
 * Turns a group appointment into a list state with one check-in row per component appointment. The
 * two event observables carry updated or removed appointments on to whoever listens.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;

import epic.mychart.android.library.appointments.Models.Appointment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a check-in row for each component of a group appointment; the dialog showing it passes
 * on the appointments that were updated or removed.
 */
public class AppointmentsViewModel extends ListViewModel<CheckInPresenter> {
    public final PEEventInfoObservable<Appointment> appointmentUpdatedEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> appointmentRemovedEvent = new PEEventInfoObservable<>();

    @Override
    public void bind(Appointment appt) {
        // A new state on every bind, already marked not loading, so the previous rows are replaced
        // as a whole.
        ListViewModel.ListState<CheckInPresenter> listState = new ListViewModel.ListState<>();
        listState.setLoading(false);

        List<CheckInPresenter> rows = new ArrayList<>();
        // Rows keep the order of the component appointments, and each presenter is filled from its
        // component before it is added.
        for (Appointment component : appt.getComponentAppointments()) {
            CheckInPresenter row = new CheckInPresenter();
            row.updateForAppointment(component);
            rows.add(row);
        }
        listState.setRows(rows);
        state.setValue(listState);
    }
}
