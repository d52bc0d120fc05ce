/*
 * Holds the PreLoginMyChartActivity that showed the prompt; onCancel ignores the dialog argument
 * and finishes that activity, so cancelling the prompt leaves the screen.
 */
package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

/**
 * Cancel listener for the phonebook prompt; closes the owning pre-login activity whenever the
 * dialog is cancelled.
 */
class PhonebookPromptCancelListener implements DialogInterface.OnCancelListener {

    final PreLoginMyChartActivity activity;

    PhonebookPromptCancelListener(PreLoginMyChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
