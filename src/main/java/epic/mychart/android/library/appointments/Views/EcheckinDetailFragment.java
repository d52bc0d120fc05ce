/*
 * A selection dialog that builds an EcheckinDetailView row for each check-in presenter and
 * forwards appointment updates and removals to an AppointmentActionListener. That listener also
 * serves as the dismiss listener, and the two relay classes read it from this fragment each time
 * an event fires.
 */
package epic.mychart.android.library.appointments.Views;

import android.os.Bundle;
import android.view.View;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.viewmodels.AppointmentsViewModel;
import epic.mychart.android.library.appointments.viewmodels.CheckInPresenter;

public class EcheckinDetailFragment extends AppointmentSelectionDialog<CheckInPresenter, AppointmentsViewModel> {

    /**
     * May be null; the relays check it before calling, and getDismissListener returns it as is.
     */
    AppointmentActionListener listener;

    public EcheckinDetailFragment() {
        super(new AppointmentsViewModel());
    }

    @Override
    protected DismissListener getDismissListener() {
        return this.listener;
    }

    /**
     * Only the appointment goes into the arguments Bundle; the listener sits in a plain field, so
     * a fragment re-created through the no-argument constructor has none until setListener is
     * called.
     */
    public static EcheckinDetailFragment newInstance(Appointment appointment, AppointmentActionListener listener) {
        EcheckinDetailFragment dialog = new EcheckinDetailFragment();
        Bundle args = AppointmentSelectionDialog.createArguments(appointment);
        dialog.setArguments(args);

        dialog.listener = listener;
        return dialog;
    }

    /**
     * Base binding runs first, then relays are subscribed to the updated and removed events.
     */
    @Override
    protected void bindViewModel(AppointmentsViewModel viewModel) {
        super.bindViewModel(viewModel);
        viewModel.appointmentUpdatedEvent.subscribe(this, new AppointmentUpdatedListener(this));
        viewModel.appointmentRemovedEvent.subscribe(this, new AppointmentRemovedListener(this));
    }

    public void setListener(AppointmentActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createRowView(CheckInPresenter viewModel) {
        final EcheckinDetailView view = new EcheckinDetailView(getContext());
        view.setViewModel(viewModel);
        return view;
    }

    public interface AppointmentActionListener extends DismissListener {
        void onAppointmentRemoved(Appointment appointment);

        void onAppointmentUpdated(Appointment appointment);
    }

}
