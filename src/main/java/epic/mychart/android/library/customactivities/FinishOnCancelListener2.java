package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

/**
 * Cancel listener for the phonebook prompt; closes the owning pre-login activity whenever the
 * dialog is cancelled.
 */
class FinishOnCancelListener2 implements DialogInterface.OnCancelListener {

    final PreLoginMyChartActivity activity;

    FinishOnCancelListener2(PreLoginMyChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
