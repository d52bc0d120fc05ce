/*
 * Carries the answer to the prompt built by TrackMyHealthUtils.showNewRowsSyncPrompt back to a
 * ReadingCallback. That prompt cannot be cancelled, so the user must pick one of the two buttons.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.googlefit.GoogleFitLinksFragment;

import java.util.Set;

final class SyncPromptListener implements DialogUtils.YesNoListener {

    final ReadingCallback callback;
    final Set typesToSync;

    SyncPromptListener(ReadingCallback c, Set t) {
        callback = c;
        typesToSync = t;
    }

    @Override
    public void onNegativeClick(DialogInterface dialogInterface, int i) {
        // The prompted types join the saved disabled set that containsType reads, so later prompts
        // skip them. onReset runs only after the set is saved.
        Set<Integer> disabledRows = GoogleFitLinksFragment.loadDisabledRows();
        disabledRows.addAll(typesToSync);
        GoogleFitLinksFragment.saveDisabledRows(disabledRows);
        callback.onReset();
    }

    @Override
    public void onPositiveClick(DialogInterface dialogInterface, int i) {
        callback.onRefresh();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Nothing
    }
}
