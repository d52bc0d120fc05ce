/*
 * Dialog fragment listing copay rows for an appointment, each drawn by a CopayDetailView, and
 * forwarding copay selections to an AppointmentActionListener. newInstance builds the arguments
 * from the appointment and stores the listener. bindViewModel subscribes an
 * AppointmentEventListener to the view model's copay selection event, and that listener reads this
 * fragment's listener field each time an event arrives.
 */
package epic.mychart.android.library.appointments.Views;

import android.os.Bundle;
import android.view.View;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.viewmodels.AppointmentCopayViewModel;
import epic.mychart.android.library.appointments.viewmodels.CopaySelectionDialogViewModel;

public class AppointmentDetailFragment extends AppointmentSelectionDialog<AppointmentCopayViewModel, CopaySelectionDialogViewModel> {

    public interface AppointmentActionListener extends DismissListener {
        void onAppointmentAction(Appointment appointment, AppointmentCopayViewModel.CopayAction action);
    }

    /**
     * Package-visible so AppointmentEventListener can read it, and also returned as the dismiss
     * listener. It is not stored in the arguments bundle, so a fragment recreated through the
     * no-argument constructor has none until setListener is called.
     */
    AppointmentActionListener listener;

    public AppointmentDetailFragment(){
        super(new CopaySelectionDialogViewModel());
    }

    @Override
    protected DismissListener getDismissListener(){
        return listener;
    }

    public static AppointmentDetailFragment newInstance(Appointment appointment, AppointmentActionListener listener){
        AppointmentDetailFragment result = new AppointmentDetailFragment();
        Bundle arguments = createArguments(appointment);

        result.setArguments(arguments);
        result.listener = listener;
        return result;
    }

    @Override
    protected void bindViewModel(CopaySelectionDialogViewModel viewModel){
        super.bindViewModel(viewModel);

        // The event listener is created on each bind and holds this fragment, so a listener set
        // later through setListener still receives events.
        viewModel.copaySelectionEvent.subscribe(this, new AppointmentEventListener(this));
    }

    public void setListener(AppointmentActionListener listener){
        this.listener = listener;
    }

    @Override
    protected View createRowView(AppointmentCopayViewModel model){
        CopayDetailView result = new CopayDetailView(getContext());
        result.setCopayDetailViewModel(model);
        return result;
    }

}
