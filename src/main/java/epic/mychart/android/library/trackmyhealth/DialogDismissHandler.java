/*
 * Notifies the add-readings fragment's listener that readings were saved when the single-button
 * dialog is dismissed. The button click itself does nothing, so the notice comes from dismissal.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;

/* package */ class DialogDismissHandler implements DialogUtils.SingleButtonListener {
    final AddFlowsheetReadingsFragment owner;

    /* package */ DialogDismissHandler(AddFlowsheetReadingsFragment owner) {
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.listener.onReadingsSaved();
    }
}
