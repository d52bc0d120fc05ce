/*
 * Relays the view model's appointment-updated event to the action listener of the
 * EcheckinDetailFragment that created this relay.
 */
package epic.mychart.android.library.appointments.Views;

import com.brivitra.patientengagement.core.mvvmObserver.IPEEventInfoListener;

import epic.mychart.android.library.appointments.Models.Appointment;

class AppointmentUpdatedListener implements IPEEventInfoListener<EcheckinDetailFragment, Appointment> {

    final EcheckinDetailFragment owner;

    AppointmentUpdatedListener(EcheckinDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onEventInfo(EcheckinDetailFragment obs, Appointment info) {
        // Drops the event when the fragment has no listener or no appointment came with it; the
        // stored owner is read, not the obs argument.
        if (owner.listener != null && info != null)
            owner.listener.onAppointmentUpdated(info);
    }
}
