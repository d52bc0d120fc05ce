/*
 * Serves as the OK button of MyChartActivity.showAlertDialog, which pairs it with
 * FinishOnCancelAltListener given the same flag.
 */
package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

/**
 * Finishes the activity when a dialog button is clicked, if requested.
 */
class FinishOnClickAltListener implements DialogInterface.OnClickListener
{
    final MyChartActivity activity;
    /**
     * Fixed at construction, so a given instance either always finishes the activity or never
     * does.
     */
    final boolean finishOnClick;

    FinishOnClickAltListener(MyChartActivity activity, boolean finishOnClick)
    {
        this.activity = activity;
        this.finishOnClick = finishOnClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // When finishOnClick is false, any button only dismisses the dialog; the button index is
        // ignored.
        if (finishOnClick)
        {
            activity.finish();
        }
    }
}
