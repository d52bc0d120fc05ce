/*
 * Finishes the TestResultDetailActivity held from construction as soon as the dialog this listener
 * is set on is dismissed, so the screen closes along with that dialog.
 */
package epic.mychart.android.library.testresults;

import android.content.DialogInterface;

/**
 * Closes the detail screen when its error dialog is dismissed.
 */
class TestResultDismissListener implements DialogInterface.OnDismissListener {
    final TestResultDetailActivity activity;

    TestResultDismissListener(TestResultDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
