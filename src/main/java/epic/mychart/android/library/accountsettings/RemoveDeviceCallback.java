/*
 * Finishes removing one device after the server call. On success the device is dropped from the
 * device manager and its row is removed from the settings view by device ID. On failure a removal
 * error message is shown. Both of those results release the activity's busy flag.
 */
package epic.mychart.android.library.accountsettings;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * The callback for when the user hits Remove next to a device.
 */
/*package*/ class RemoveDeviceCallback implements AccountSettingsSaver.SaveCallback {
    final AccountSettingsActivity activity;
    final Device device;

    /*package*/ RemoveDeviceCallback(AccountSettingsActivity activity, Device device) {
        super();
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onFailed() {
        activity.showErrorMessage(R.string.wp_device_removedevicefailed);
        activity.busy.set(false);
    }

    @Override
    public void onSucceeded() {
        // Update UI
        activity.deviceManager.removeDevice(device);
        activity.settingsView.removeDeviceRow(device.getDeviceId());
        activity.busy.set(false);
    }

    @Override
    public void onError(ServerResponse error) {
        activity.showErrorResult(error, true);
    }
}
