/*
 * Stores the loaded paperless settings on the activity and turns on cancelMode when the status is
 * SignedUp. It then marks the activity ready and calls displayData to draw the screen. A load
 * error is shown through showErrorResult instead, and ready stays unchanged.
 */
package epic.mychart.android.library.billing;

import epic.mychart.android.library.customobjects.ServerResponse;

class PaperlessSignupSettingsCallback implements BillingRequests.PaperlessSettingsCallback {

    final PaperlessSignupActivity activity;

    PaperlessSignupSettingsCallback(PaperlessSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingsLoaded(PaperlessBillingSignupSettings settings) {
        activity.settings = settings;

        // A null result leaves cancelMode as it was but still marks the screen ready and redraws.
        if (activity.settings != null) {
            activity.cancelMode = activity.settings.getPaperlessStatus() == SignUpStatus.SignedUp;
        }

        activity.ready = true;
        // Ready must be set before displayData runs, so the screen finds the settings loaded.
        activity.displayData();
    }

    @Override
    public void onSettingsError(ServerResponse serverResponse) {
        activity.showErrorResult(serverResponse, true);
    }
}
