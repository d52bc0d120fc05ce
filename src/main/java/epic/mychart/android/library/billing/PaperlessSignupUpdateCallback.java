/*
 * Handles the server's answer to a paperless status update. Result code 2 shows the
 * invalid-phone-number message and keeps the screen open. Any other code returns the new status ID
 * to the caller, refreshes alerts for the current patient, shows a toast for the status and
 * finishes. Errors go to showErrorResult.
 */
package epic.mychart.android.library.billing;

import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.Session;

class PaperlessSignupUpdateCallback implements BillingRequests.PaperlessStatusCallback {

    final PaperlessSignupActivity activity;

    PaperlessSignupUpdateCallback(PaperlessSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusUpdated(UpdatePaperlessStatusResponse response) {
        if (response.getResultCode() == 2) {
            activity.showErrorMessage(R.string.wp_paperlessbilling_alert_invalidphonenumber);
        } else {
            Intent intent = new Intent();
            intent.putExtra("PaperlessUpdateSuccess", true);
            intent.putExtra("PaperlessStatus", response.getStatus().getID());
            // 100 is a custom result code, not RESULT_OK (-1), so the caller must test for 100 to
            // see this outcome.
            activity.setResult(100, intent);
            AlertManager.getInstance().refreshPatient(activity, Session.getCurrentPatientAccess());
            activity.showResultToast(response.getStatus());
            activity.finish();
        }
    }

    @Override
    public void onStatusError(ServerResponse serverResponse) {
        activity.showErrorResult(serverResponse, true);
    }
}
