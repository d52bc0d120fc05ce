package epic.mychart.android.library.accountsettings;

import android.content.DialogInterface;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * A click listener that clears the stored authentication data and starts setting up a new fingerprint.
 */
/*package*/ class FingerprintClickListener implements DialogInterface.OnClickListener {
    final AccountSettingsActivity activity;

    /*package*/ FingerprintClickListener(AccountSettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Remove the authentication information for this user and delete any stored authentication data.
        ThisDeviceStore.clearAuthStateForCurrentUser(activity);
        ThisDeviceStore.clearAllAuthDataForCurrentUser(activity);
        activity.deviceManager.refreshSettings();
        activity.settingsView.showEnabled();

        // Start setting up a new fingerprint.
        activity.beginAuthSetup(3, activity.getString(R.string.wp_fingerprint_new_title));
    }
}
