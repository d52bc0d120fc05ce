/*
 * Closes the launcher activity when a dialog button is pressed. Its launcher dialog uses it for
 * the negative button, so declining leaves the launch screen without opening anything.
 */
package epic.mychart.android.library.general;

import android.content.DialogInterface;

/**
 * A finish on click listener that you can use to finish FDILauncherActivity on
 *  a button press.
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {

    /**
     * The activity to close; it is held for as long as the listener is.
     */
    final FDILauncherActivity activity;

    /**
     * Create a new finish on click listener that will finish the launch activity on
     * a click of a button.
     *
     * @param activity The activity currently in use.
     */
    FinishOnClickListener(FDILauncherActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when a dialog button has been clicked.
     *
     * @param dialog the dialog that was clicked will be passed into the
     *               method
     * @param which  the button that was clicked will be passed into the method
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button that was pressed is ignored; any click finishes the activity.
        activity.finish();
    }
}
