/*
 * Applies the server's reply to a wait list add or remove to its WaitListItem. On success it
 * changes the appointment's wait list flag locally and rebuilds the card, and on error it passes
 * the response to the item's listener.
 */
package epic.mychart.android.library.appointments.viewmodels;

import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * A callback that updates the wait list item to show that the user is now on or off the waitlist
 */
/*package*/ class WaitListActionCallback implements AppointmentService.WaitListUpdateListener {

    final WaitListItem owner;

    WaitListActionCallback(WaitListItem owner) {
        this.owner = owner;
    }

    @Override
    public void onRemoveSuccess() {
        owner.clearItems();
        owner.appointment.setOnWaitList(false);
        owner.addWaitListButtons(owner.appointment);
    }

    @Override
    public void onAddSuccess() {
        // After the flag is set to true, the rebuild shows the on-wait-list header and remove
        // button, as long as the patient has the UPDATEWAITLIST feature.
        owner.clearItems();
        owner.appointment.setOnWaitList(true);
        owner.addWaitListButtons(owner.appointment);
    }

    @Override
    public void onRemoveError(ServerResponse error) {
        // On error the appointment's wait list flag is not changed. The response goes to the
        // listener only if one is set.
        owner.clearItems();
        if (owner.listener != null) {
            owner.listener.onRemoveSucceeded(error);
        }
    }

    @Override
    public void onAddError(ServerResponse error) {
        // As with removal, the flag stays unchanged and the error goes to the listener's add
        // callback.
        owner.clearItems();
        if (owner.listener != null) {
            owner.listener.onAddSucceeded(error);
        }
    }
}
