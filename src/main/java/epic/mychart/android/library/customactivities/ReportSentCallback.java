/*
 * Callback for the error report request that shows a long toast confirming the report was sent,
 * and does nothing when the request fails.
 */
package epic.mychart.android.library.customactivities;

import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

class ReportSentCallback implements ResponseListener<String> {

    ReportSentCallback(ReportClickListener activity) {
        this.dialogListener = activity;
    }

    @Override
    public void onResponse(String reply) {
        // The toast takes its context from the activity held by the stored ReportClickListener.
        Toast.makeText(dialogListener.activity, R.string.wp_generic_reportsent, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(ServerResponse response) {
    }

    final ReportClickListener dialogListener;
}
