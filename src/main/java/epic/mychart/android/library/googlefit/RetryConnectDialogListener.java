package epic.mychart.android.library.googlefit;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * Listener that handles button events of the confirmation dialog prompt that asks the user
 * to proceed with the synchronization process.
 */
class RetryConnectDialogListener implements DialogUtils.YesNoListener {
    /**
     * Holds the fragment whose sync process this dialog's confirm button resumes.
     */
    final GoogleFitLinksFragment fragment;

    RetryConnectDialogListener(GoogleFitLinksFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Notify the fragment that the user confirmed and that it should proceed with the synchronization process.
     * @param dialog The dialog that received the click
     * @param which The button that was clicked
     */
    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // Confirming restarts the sync request. Declining or dismissing does nothing.
        fragment.onSyncRequested();
    }

    /**
     * Does nothing.
     * @param dialog The dialog that received the click
     * @param which The button that was clicked
     */
    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {

    }

    /**
     * Does nothing.
     *
     * @param dialog The disappearing dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
