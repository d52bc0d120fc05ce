package epic.mychart.android.library.medications;

import android.view.View;

import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * Handles a tap on a medication note by showing the stored text in an alert dialog over the
 * activity.
 */
class MedicationNoteClickListener implements View.OnClickListener {
    final MedicationBodyActivity activity;
    final String htmlString;

    MedicationNoteClickListener(MedicationBodyActivity activity, String htmlString) {
        this.activity = activity;
        this.htmlString = htmlString;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showAlertDialog(activity, htmlString);
    }
}
