/*
 * Forwards each appointment action event to the listener of the fragment it was built with,
 * passing on the event's appointment and action.
 */
package epic.mychart.android.library.appointments.Views;

import com.brivitra.patientengagement.core.mvvmObserver.IPEEventInfoListener;

import epic.mychart.android.library.appointments.viewmodels.AppointmentDetailsViewModel;

class AppointmentEventListener implements IPEEventInfoListener<AppointmentDetailFragment, AppointmentDetailsViewModel.AppointmentActionEvent> {
    final AppointmentDetailFragment view;

    AppointmentEventListener(AppointmentDetailFragment view) {
        this.view = view;
    }

    @Override
    public void onEventInfo(AppointmentDetailFragment view, AppointmentDetailsViewModel.AppointmentActionEvent info) {
        // Nothing is called when the fragment has no listener or the event is null; the view
        // argument is ignored in favour of the stored fragment.
        if (this.view.listener != null && info != null) {
            this.view.listener.onAppointmentAction(info.appointment, info.action);
        }
    }

}
