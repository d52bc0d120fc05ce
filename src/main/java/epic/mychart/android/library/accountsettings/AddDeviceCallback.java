/*
 * Handles the server's answer to an add-device request that has no screen to update. An XML reply
 * with a success status stores the returned token for the current user. A failed status or a
 * transport error clears the user's local auth state and auth data through ThisDeviceStore.
 */
package epic.mychart.android.library.accountsettings;

import android.content.Context;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ThisDeviceStore;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Callback for the add device request.
 */
/*package*/ final class AddDeviceCallback implements AccountSettingsSaver.AddDeviceListener {
    final Context context;

    /*package*/ AddDeviceCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        // A null or empty reply is ignored, and stored auth data stays as it was.
        if (!TextHelper.isNullOrEmpty(response)) {
            AddDeviceResponse addDeviceResponse = XmlUtils.parseObject(response, "AddDeviceResponse", AddDeviceResponse.class);
            if (addDeviceResponse.getStatus() == AddDeviceResponse.AddDeviceStatus.ADD_DEVICE_SUCCEEDED) {
                ThisDeviceStore.saveTokenForCurrentUser(addDeviceResponse.getToken());

            } else {
                // Error adding device. Delete local authentication data.
                ThisDeviceStore.clearAuthStateForCurrentUser(this.context);
                // Both clear calls run, auth state first and then all auth data, the same pair
                // onError uses.
                ThisDeviceStore.clearAllAuthDataForCurrentUser(this.context);
            }
        }
    }

    @Override
    public void onError(ServerResponse error) {
        // Error adding device. Delete local authentication data.
        ThisDeviceStore.clearAuthStateForCurrentUser(this.context);
        ThisDeviceStore.clearAllAuthDataForCurrentUser(this.context);
    }
}
