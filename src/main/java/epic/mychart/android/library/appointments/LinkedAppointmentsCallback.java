/*
 * Handles the reply to the older linkedAppointments object request. The result is stored on the
 * activity, linkedLoaded is set, and displayData builds the form. Errors go to showErrorResult
 * with true.
 */
package epic.mychart.android.library.appointments;

import epic.mychart.android.library.appointments.Models.LinkedAppointments;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

class LinkedAppointmentsCallback implements ResponseListener<LinkedAppointments> {
    final CancelAppointmentActivity activity;

    LinkedAppointmentsCallback(CancelAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final LinkedAppointments response) {
        // Both fields are set before displayData, because populateReasons reads linkedAppointments
        // and onCancelClicked waits for linkedLoaded.
        activity.linkedAppointments = response;
        activity.linkedLoaded = true;
        activity.displayData();
    }

    @Override
    public void onError(final ServerResponse errorResult) {
        activity.showErrorResult(errorResult, true);
    }
}
