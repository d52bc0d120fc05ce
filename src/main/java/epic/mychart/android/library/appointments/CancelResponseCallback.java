/*
 * Receives the result of the cancel service call. A response string goes to handleCancelResponse,
 * which parses success or failure. A transport error goes to showErrorResult with false, while the
 * linked-appointment callbacks pass true.
 */
package epic.mychart.android.library.appointments;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

class CancelResponseCallback implements ResponseListener<String> {
    final CancelAppointmentActivity activity;

    CancelResponseCallback(CancelAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final String response) {
        activity.handleCancelResponse(response);
    }

    @Override
    public void onError(final ServerResponse errorResult) {
        activity.showErrorResult(errorResult, false);
    }
}
