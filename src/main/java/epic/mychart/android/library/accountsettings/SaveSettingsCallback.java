/*
 * Handles the result of saving device settings from the account settings screen. A server error or
 * a failed save shows a server-error toast and dismisses progress. A successful save marks the
 * device enabled and refreshes the device manager and settings view. All three paths release the
 * activity's busy flag.
 */
package epic.mychart.android.library.accountsettings;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * Callback for when we save the account settings.
 */
/*package*/ class SaveSettingsCallback implements AccountSettingsSaver.SaveDeviceCallback {
    final AccountSettingsActivity activity;

    /*package*/ SaveSettingsCallback(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnServerError(ServerResponse response) {
        BrandedViewUtil.showServerErrorToast(activity);
        activity.dismissProgress();
        activity.busy.set(false);
    }

    @Override
    public void onFailSave() {
        BrandedViewUtil.showServerErrorToast(activity);
        activity.dismissProgress();
        activity.busy.set(false);
    }

    @Override
    public void onSave() {
        Device.setEnabled(true);
        activity.deviceManager.refreshSettings();
        activity.settingsView.showEnabled();
        activity.busy.set(false);
    }
}
