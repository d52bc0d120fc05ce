package epic.mychart.android.library.googlefit;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * Listener that handles button events of the confirmation dialog prompt that is launched when a
 * user requests to disconnect a connection from another device.
 */
class DisconnectOtherConnectionDialogListener implements DialogUtils.YesNoListener {
    /**
     * Only the positive button acts. Negative and dismiss leave the connection in place.
     */
    final DisconnectOtherConnectionClickListener clickHandler;

    DisconnectOtherConnectionDialogListener(DisconnectOtherConnectionClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    /**
     * Removes the other account connection upon user confirmation.
     * @param dialog The dialog that received the click
     * @param which The button that was clicked
     */
    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // The unlink uses the device and layout held by the click listener that opened this
        // dialog.
        clickHandler.fragment.removeDeviceCell(clickHandler.device, clickHandler.layout);
    }

    /**
     * Does nothing.
     * @param dialog The dialog that received the click
     * @param which The button that was clicked
     */
    @Override
    public void onNegativeClick(DialogInterface dialog, int which) { }

    /**
     * Does nothing.
     * @param dialog The disappearing dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) { }
}
