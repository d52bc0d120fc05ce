package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

/**
 * Calls onPostLoad on the activity when a dialog is cancelled.
 */
class ActivityCancelListener implements DialogInterface.OnCancelListener {

    /**
     * A cancelled dialog sends the activity straight to its post-load step.
     */
    ActivityCancelListener(MyChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.onPostLoad();
    }

    final MyChartActivity activity;
}
