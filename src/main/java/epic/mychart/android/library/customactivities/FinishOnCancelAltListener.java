/*
 * Dialog cancel listener whose behaviour is fixed at construction: onCancel ignores the dialog
 * argument and calls finish() on the stored MyChartActivity only when finishOnCancel was true.
 * Otherwise cancelling leaves the activity running.
 */
package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

/**
 * Finishes the activity when the dialog is cancelled, if requested.
 */
class FinishOnCancelAltListener implements DialogInterface.OnCancelListener
{
    final MyChartActivity activity;
    final boolean finishOnCancel;

    FinishOnCancelAltListener(MyChartActivity activity, boolean finishOnCancel)
    {
        this.activity = activity;
        this.finishOnCancel = finishOnCancel;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (finishOnCancel)
        {
            activity.finish();
        }
    }
}
