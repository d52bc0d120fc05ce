/*
 * Receives the choice made in the delete-readings alert. Only the negative choice acts: it goes
 * through the click listener's owner to the add-readings fragment's submitDelete. The positive
 * choice and dismissal do nothing.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;

class DeleteReadingsDialogListener implements DialogUtils.YesNoListener {
    final DeleteReadingsClickListener owner;

    DeleteReadingsDialogListener(DeleteReadingsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // Do nothing
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        owner.owner.submitDelete();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
