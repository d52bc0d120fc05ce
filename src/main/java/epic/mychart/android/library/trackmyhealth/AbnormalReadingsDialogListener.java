/*
 * Handles the yes/no dialog about abnormal readings. A positive click calls submitSave on the
 * fragment given at construction. A negative click or a dismissal runs no code, so nothing is
 * saved and the entered readings stay in the form.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * Saves only on the positive answer; cancelling leaves the form as it is.
 */
class AbnormalReadingsDialogListener implements DialogUtils.YesNoListener {

    final AddFlowsheetReadingsFragment fragment;

    AbnormalReadingsDialogListener(AddFlowsheetReadingsFragment f) {
        fragment = f;
    }

    @Override
    public void onNegativeClick(DialogInterface dialogInterface, int i) {

    }

    @Override
    public void onPositiveClick(DialogInterface dialogInterface, int i) {
        fragment.submitSave();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
