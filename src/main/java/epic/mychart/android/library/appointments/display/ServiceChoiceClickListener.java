package epic.mychart.android.library.appointments.display;

import android.content.DialogInterface;

import epic.mychart.android.library.appointments.Services.AppointmentService;

/**
 * An implementation of {@link android.content.DialogInterface.OnClickListener} that is meant to handle receiving results from a user after asking them what action they would like to perform
 */
final class ServiceChoiceClickListener implements DialogInterface.OnClickListener {
    final AppointmentAlerts.ServiceChoiceCallback callback;

    /**
     * Initializes a new instance of {@link ServiceChoiceClickListener}.
     *
     * @param callback called with the relevant service based on the user's choice
     */
    ServiceChoiceClickListener(AppointmentAlerts.ServiceChoiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Choose the service based on which action the user selected
        switch (which) {
            // Indices follow the order of the items array built in showServiceChoiceAlert:
            // reschedule first, cancel second. Changing either order breaks this mapping.
            case 0:
                this.callback.onServiceSelected(AppointmentService.ReschedulableAction.RESCHEDULE);
                break;
            case 1:
                this.callback.onServiceSelected(AppointmentService.ReschedulableAction.CANCEL);
                break;
            // Any other index reports NONE, so the callback is still called exactly once per
            // click.
            default:
                this.callback.onServiceSelected(AppointmentService.ReschedulableAction.NONE);
                break;
        }

        dialog.dismiss();
    }
}
