/*
 * Closes the launcher activity whenever its dialog is dismissed, so closing the dialog without
 * choosing a button does not leave the empty launch screen showing.
 */
package epic.mychart.android.library.general;

import android.content.DialogInterface;

/**
 * A finish on dismiss listener that you can use to finish FDILauncherActivity on
 *  a dialog dismissal.
 */
class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    /**
     * The activity to close; it is held for as long as the listener is.
     */
    final FDILauncherActivity activity;

    /**
     *  Create a new finish on dismiss listener that will finish the launch activity on
     *  a dismissal of a dialog.
     *
     * @param activity The activity currently in use.
     */
    FinishOnDismissListener(FDILauncherActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when a dialog is dismissed.
     *
     * @param dialog the dialog that was dismissed will be passed into the
     *               method
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including ones that follow a button click.
        activity.finish();
    }
}
