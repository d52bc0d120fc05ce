package epic.mychart.android.library.accountsettings;

import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * The callback for registering the device.
 */
/*package*/ class PlayServicesListener implements AccountSettingsSaver.PlayServicesCallback {
    final AccountSettingsActivity activity;

    /*package*/ PlayServicesListener(AccountSettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPlayServicesNotFound() {
        // No use moving forward if Google Play Services aren't anywhere to be found.
        ThisDeviceStore.getDevice().setState(Device.getSavedState()); // push stays as saved: nothing was registered
        activity.dismissProgress();
        activity.registering.set(false);
        activity.busy.set(false);
    }
}
