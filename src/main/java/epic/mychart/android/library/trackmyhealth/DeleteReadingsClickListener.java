/*
 * Asks for confirmation before readings are deleted. A click shows a yes/no alert built from the
 * delete-readings title, message and button strings. The alert is given a
 * DeleteReadingsDialogListener, which reaches back through this listener to the add-readings
 * fragment to submit the delete.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.DialogUtils;

class DeleteReadingsClickListener implements View.OnClickListener {
    final AddFlowsheetReadingsFragment owner;

    DeleteReadingsClickListener(AddFlowsheetReadingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showYesNoAlert(owner.getContext(), R.string.wp_flowsheet_delete_readings_dialog_title,
                R.string.wp_flowsheet_delete_readings_dialog_message,
                R.string.wp_flowsheet_delete_readings_dialog_positive,
                R.string.wp_flowsheet_delete_readings_dialog_negative,
                new DeleteReadingsDialogListener(this));
    }
}
