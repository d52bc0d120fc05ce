/*
 * Handles a yes/no prompt shown over the flowsheet detail fragment. The positive choice stores
 * true under the fragment's not-show-again key, and the negative choice does nothing. Dismissal of
 * the dialog starts the fragment's Google Fit readings sync.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.utilities.PreferenceStore;

class ConfirmDialogListener implements DialogUtils.YesNoListener {
    final FlowsheetDetailFragment owner;

    ConfirmDialogListener(FlowsheetDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        PreferenceStore.setSystemBoolean(owner.getNotShowAgainKey(), true);
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.syncGoogleFitReadings();
    }
}
