package epic.mychart.android.library.googlefit;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * Listener that handles button events of the confirmation dialog prompt that is launched
 * when disconnecting the account.
 */
class DisconnectConfirmDialogListener implements DialogUtils.YesNoListener {
    /**
     * Holds the fragment whose account is disconnected when the user confirms.
     */
    final GoogleFitLinksFragment fragment;

    DisconnectConfirmDialogListener(GoogleFitLinksFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Disconnects the current account.
     * @param dialog The dialog that received the click
     * @param which The button that was clicked
     */
    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // Confirming runs the fragment's account flow, which handles the disconnect. Negative and
        // dismiss do nothing.
        fragment.onSyncWithAccount();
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
