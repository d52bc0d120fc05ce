package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

import epic.mychart.android.library.fragments.RetainedDialogFragment.DismissListener;

/**
 * Cancel goes to the given listener when one exists; otherwise the activity is finished.
 */
class DialogCancelDismissListener implements DismissListener {

    DialogCancelDismissListener(MyChartActivity activity, DialogInterface.OnCancelListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Call the DialogInterface.OnCancelListener if needed
        if (this.listener != null) {
            this.listener.onCancel(dialog);
        }
        else {
            // Finish the activity if needed (if no OnCancelListener provided)
            activity.finish();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When a progress dialog is dismissed, assume that it can't be showing anymore
        activity.progressShowing.set(false);
        activity.progressFragment = null;
    }

    final MyChartActivity activity;
    final DialogInterface.OnCancelListener listener;

}
