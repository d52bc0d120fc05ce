package epic.mychart.android.library.accountsettings;

import android.content.DialogInterface;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * A click listener that clears the stored authentication data and starts setting up a new passcode.
 */
/*package*/ class PasscodeClickListener implements DialogInterface.OnClickListener {
    final AccountSettingsActivity activity;

    /*package*/ PasscodeClickListener(AccountSettingsActivity activity) {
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

        // Start setting up a new passcode.
        activity.beginAuthSetup(AccountSettingsActivity.REQUEST_PASSCODE, activity.getString(R.string.wp_passcode_new_title));
    }
}
