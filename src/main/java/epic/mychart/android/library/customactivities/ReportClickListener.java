/*
 * Dialog button handler that sends an error report built from the captured server response, then
 * closes the dialog and finishes the activity when asked to.
 */
package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.ServiceRequest;

class ReportClickListener implements DialogInterface.OnClickListener {

    ReportClickListener(MyChartActivity activity, ServerResponse response, boolean shouldFinish) {
        this.activity = activity;
        this.target = response;
        this.finishAfter = shouldFinish;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ServiceRequest request = new ServiceRequest<>(this.activity, new ReportSentCallback(this));
        request.setShowProgress(false);

        // The report address comes from a stored system preference and falls back to the built-in
        // default when none is set.
        String targetURL = PreferenceStore.getSystemString(
                "Preference_Report_Address",
                "https://reports.example/mychart/web/Report");
        request.sendToUrl(targetURL, target.buildErrorReport());

        // The send is started before the dialog closes or the activity finishes, and its reply
        // goes to ReportSentCallback.
        dialog.dismiss();

        if (finishAfter) {
            activity.finish();
        }
    }

    final MyChartActivity activity;
    final ServerResponse target;
    final boolean finishAfter;
}
