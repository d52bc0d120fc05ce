package epic.mychart.android.library.accountsettings;

import android.content.DialogInterface;

import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * Listens for a click in the settings dialog, clears the stored auth data for the current user and updates the
 * activity's settings views.
 */
class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    final AccountSettingsActivity activity;

    SettingsDialogClickListener(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The click ignores which button was pressed, so this listener belongs only on the button
        // meant to clear auth data.
        ThisDeviceStore.clearAllAuthDataForCurrentUser(activity);
        // Runs after the store is cleared, so both views rebuild from the emptied data.
        activity.primarySettingsView.resetState();
        activity.secondarySettingsView.refreshState();
    }
}
