/*
 * Receives the outcome of the wait-list add and remove requests for one
 * AppointmentDetailsViewModel. On success it fires dataChangedObservable first and then calls
 * reload, so observers hear of the change before fresh data arrives. On failure it passes the
 * server response to the matching failed event and does not reload.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * Reloads the appointment after it was added to or removed from the wait list; failures are
 * reported through the matching failed event.
 */
class WaitListResponseListener implements AppointmentService.WaitListUpdateListener {
    final AppointmentDetailsViewModel owner;
    /**
     * Kept only so that it can be handed to owner.reload after a success.
     */
    final Context context;

    WaitListResponseListener(AppointmentDetailsViewModel owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onRemoveSuccess() {
        owner.dataChangedObservable.fire();
        owner.reload(context);
    }

    @Override
    public void onRemoveError(ServerResponse error) {
        owner.removeFromWaitListFailedEvent.fire(error);
    }

    @Override
    public void onAddSuccess() {
        owner.dataChangedObservable.fire();
        owner.reload(context);
    }

    @Override
    public void onAddError(ServerResponse error) {
        owner.addToWaitListFailedEvent.fire(error);
    }
}
