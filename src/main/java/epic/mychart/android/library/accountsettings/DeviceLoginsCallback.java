/*
 * Reacts to the result of removing all device logins. Failure shows a message and releases the
 * activity's busy flag. Success saves the device state as OFF, resets the device manager, shows
 * the disabled view and releases busy. A server error is passed to showErrorResult.
 */
package epic.mychart.android.library.accountsettings;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * The callback for removing all device logins.
 */
/*package*/ class DeviceLoginsCallback implements AccountSettingsSaver.SaveCallback {
    final AccountSettingsActivity activity;

    /*package*/ DeviceLoginsCallback(AccountSettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailed() {
        activity.showErrorMessage(R.string.wp_device_allloginsfailedremoving);
        activity.busy.set(false);
    }

    @Override
    public void onSucceeded() {
        // Update UI
        Device.saveDeviceState(Device.DeviceState.OFF);
        activity.deviceManager.resetSettings();
        activity.settingsView.showDisabled();
        activity.busy.set(false);
    }

    @Override
    public void onError(ServerResponse error) {
        activity.showErrorResult(error, true);
    }
}
