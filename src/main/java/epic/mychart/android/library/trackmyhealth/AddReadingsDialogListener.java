/*
 * Handles the yes/no dialog for the add-readings activity. The positive choice passes the activity
 * to its static handleConfirm method. The negative choice saves the readings held by the
 * activity's readings fragment. Dismissal does nothing.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;

class AddReadingsDialogListener implements DialogUtils.YesNoListener {
    final AddFlowsheetReadingsActivity activity;

    AddReadingsDialogListener(AddFlowsheetReadingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        AddFlowsheetReadingsActivity.handleConfirm(activity);
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        activity.readingsFragment.saveReadings();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
