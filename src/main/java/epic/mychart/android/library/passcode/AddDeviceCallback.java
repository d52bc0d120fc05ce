/*
 * Handles the server reply to registering this device after a new passcode is confirmed. The raw
 * response is parsed as XML under the AddDeviceResponse root. On success it creates a key pair,
 * stores the username, token and passcode for the current user, and finishes the activity with
 * RESULT_OK and its launch intent. Any other status brings the passcode pad back, shows an error
 * and resets entry so both rounds start again.
 */
package epic.mychart.android.library.passcode;

import android.app.Activity;
import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AddDeviceResponse;
import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.KeyStoreHelper;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ThisDeviceStore;
import epic.mychart.android.library.utilities.XmlUtils;

class AddDeviceCallback implements AccountSettingsSaver.AddDeviceListener {
    final PasscodeSettingActivity activity;

    AddDeviceCallback(PasscodeSettingActivity passcodeActivity) {
        activity = passcodeActivity;
    }

    @Override
    public void onResponse(String response) {
        // A null or empty response returns without touching any view, so the loading view that
        // onPasscodeConfirmed showed stays visible.
        if (TextHelper.isNullOrEmpty(response)) {
            return;
        }

        AddDeviceResponse deviceResponse = XmlUtils.parseObject(response,
                                                                "AddDeviceResponse",
                                                                AddDeviceResponse.class);

        AddDeviceResponse.AddDeviceStatus status = deviceResponse.getStatus();
        if (status == AddDeviceResponse.AddDeviceStatus.ADD_DEVICE_SUCCEEDED) {
            KeyStoreHelper.createKeyPair("MyChart_TokenKey", false, activity);

            ThisDeviceStore.saveUsernameForCurrentUser(Session.getPatientUsername());
            ThisDeviceStore.saveTokenForCurrentUser(deviceResponse.getToken());
            // The saved passcode is firstEntry, which the second, matching entry has already
            // confirmed.
            ThisDeviceStore.savePasscodeForCurrentUser(activity, activity.firstEntry);

            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        } else {
            // This undoes what onPasscodeConfirmed did before calling addDevice: it hid the pad
            // and showed the loading view.
            activity.passcodeLayout.setVisibility(View.VISIBLE);
            activity.loadingContainer.setVisibility(View.GONE);

            activity.showErrorMessage(R.string.wp_addpasscode_failed);
            activity.resetPasscodeEntry();
        }
    }

    @Override
    public void onError(ServerResponse wpError) {
        activity.showErrorResult(wpError, true);
    }
}
