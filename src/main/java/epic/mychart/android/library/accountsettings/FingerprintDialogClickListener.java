package epic.mychart.android.library.accountsettings;

import android.content.DialogInterface;

import epic.mychart.android.library.R;

/**
 * Listens for a click in the fingerprint dialog and starts the setup with the new fingerprint title.
 */
class FingerprintDialogClickListener implements DialogInterface.OnClickListener {

    final AccountSettingsActivity activity;

    FingerprintDialogClickListener(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Both arguments are ignored, so any button this is attached to starts setup.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The title is resolved here from the activity's resources.
        activity.beginAuthSetup(AccountSettingsActivity.REQUEST_FINGERPRINT, activity.getString(R.string.wp_fingerprint_new_title));
    }
}
