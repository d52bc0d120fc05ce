/*
 * Completes a confirm request for AppointmentDetailsViewModel. Both outcomes clear its loading
 * flag first. Success then fires the data-changed event and reloads with the stored context, while
 * failure fires confirmFailedEvent with the server response.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * Reloads the appointment once it is confirmed; a failure is reported through confirmFailedEvent.
 */
class ConfirmResponseListener implements AppointmentService.ConfirmAppointmentListener {
    final AppointmentDetailsViewModel owner;
    final Context context;

    ConfirmResponseListener(AppointmentDetailsViewModel owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        owner.isLoading.setValue(false);
        owner.dataChangedObservable.fire();
        // The context kept at construction is reused here for the reload.
        owner.reload(context);
    }

    @Override
    public void onError(ServerResponse serverResponse) {
        owner.isLoading.setValue(false);
        owner.confirmFailedEvent.fire(serverResponse);
    }
}
