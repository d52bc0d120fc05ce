/*
 * Dialog button handler that dismisses the dialog and finishes the activity only when it was
 * constructed with the finish flag set.
 */
package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    FinishOnClickListener(MyChartActivity activity, boolean shouldFinishOnClick) {
        this.activity = activity;
        this.finishOnClick = shouldFinishOnClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs for every button, whatever its which value.
        dialog.dismiss();
        if (finishOnClick) activity.finish();
    }

    final MyChartActivity activity;
    final boolean finishOnClick;
}
