/*
 * Finishes turning on fingerprint sign-in after the server answers an add-device request from the
 * account settings screen. On a success status it creates the keystore keys, stores the activity's
 * username and the returned token, enables fingerprint, and refreshes the device manager and
 * settings view. Any other status shows the add-fingerprint failure message. Both onResponse and
 * onError end by stopping the activity's loading state.
 */
package epic.mychart.android.library.accountsettings;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.KeyStoreHelper;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ThisDeviceStore;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * A callback for adding a registered device.
 */
/*package*/ class AddFingerprintCallback implements AccountSettingsSaver.AddDeviceListener {
    final AccountSettingsActivity activity;

    /*package*/ AddFingerprintCallback(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (!TextHelper.isNullOrEmpty(response)) {
            AddDeviceResponse addDeviceResponse = XmlUtils.parseObject(response, "AddDeviceResponse", AddDeviceResponse.class);
            if (addDeviceResponse.getStatus() == AddDeviceResponse.AddDeviceStatus.ADD_DEVICE_SUCCEEDED) {
                // Create the token key pair and the key for the current server.
                KeyStoreHelper.createKeyPair("MyChart_TokenKey", false, activity);
                // The alias comes from KeyStoreHelper.getNextAlias for the organization of the
                // current session's web server, so this key is tied to that server.
                KeyStoreHelper.createKey(KeyStoreHelper.getNextAlias(Session.getWebServer().getOrganizationId()), true);

                // Turn on fingerprint and save username and token.
                ThisDeviceStore.saveUsernameForCurrentUser(activity.username);
                ThisDeviceStore.saveTokenForCurrentUser(addDeviceResponse.getToken());
                ThisDeviceStore.enableFingerprintForCurrentUser(activity);
                activity.deviceManager.refreshSettings();
                activity.settingsView.showEnabled();
            } else {
                // Error adding device. Show error message.
                activity.showErrorMessage(R.string.wp_addfingerprint_failed);
            }
        }
        // Runs even when the reply is null or empty, so the loading state is ended on that path
        // too.
        activity.stopLoading();
    }

    @Override
    public void onError(ServerResponse error) {
        activity.stopLoading();
        activity.showErrorResult(error, true);
    }
}
