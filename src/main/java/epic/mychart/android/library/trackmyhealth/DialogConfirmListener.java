/*
 * Handles the fragment's yes/no dialog. A positive answer stores true under the owner's
 * not-show-again key as a system preference; a negative answer or a dismissal changes nothing.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.utilities.PreferenceStore;

/* package */ class DialogConfirmListener implements DialogUtils.YesNoListener {
    final AddFlowsheetReadingsFragment owner;

    /* package */ DialogConfirmListener(AddFlowsheetReadingsFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        PreferenceStore.setSystemBoolean(owner.getNotShowAgainKey(), true);
    }

    @Override public void onNegativeClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
