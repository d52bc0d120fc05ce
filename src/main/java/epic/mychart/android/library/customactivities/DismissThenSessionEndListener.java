package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

/**
 * Calls session end on the activity, dismissing the dialog first.
 */
class DismissThenSessionEndListener implements DialogInterface.OnClickListener {

    DismissThenSessionEndListener(MyChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismissing first keeps the dialog from leaking if onSessionEnd finishes the activity.
        dialogInterface.dismiss();
        activity.onSessionEnd();
    }

    final MyChartActivity activity;
}
