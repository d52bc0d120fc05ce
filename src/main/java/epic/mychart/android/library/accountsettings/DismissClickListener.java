package epic.mychart.android.library.accountsettings;

import android.content.DialogInterface;

import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * A click listener that clears the authentication state for this user.
 */
/*package*/ class DismissClickListener implements DialogInterface.OnClickListener {
    final AccountSettingsActivity activity;

    /*package*/ DismissClickListener(AccountSettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Just remove the authentication information for this user. Do NOT delete the passcode.
        ThisDeviceStore.clearAuthStateForCurrentUser(activity);
        activity.deviceManager.refreshSettings();
        activity.settingsView.showEnabled();
    }
}
