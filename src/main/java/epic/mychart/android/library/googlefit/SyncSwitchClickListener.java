/*
 * Routes clicks on the connect switch by its state at click time: if fitSwitch reads checked, the
 * disconnect confirmation is shown; otherwise the existing-account prompt starts the connect flow.
 */
package epic.mychart.android.library.googlefit;

import android.view.View;

/**
 * Event handler that receives click events on the connect/disconnect switch.
 */
class SyncSwitchClickListener implements View.OnClickListener {
    final GoogleFitLinksFragment fragment;

    SyncSwitchClickListener(GoogleFitLinksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.fitSwitch.isChecked()) {
            fragment.showDisconnectDialog();
        } else {
            fragment.showExistingAccountPrompt();
        }
    }
}
