/*
 * Receives the result of saving this device's registration with the server and reports it to the
 * RegistrationIntentService that started the save. A server error or a failed save reports the
 * token as not sent, and a successful save reports it as sent.
 */
package epic.mychart.android.library.pushnotifications;

import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.customobjects.ServerResponse;

class DeviceRegistrationCallback implements AccountSettingsSaver.SaveDeviceCallback{

    final RegistrationIntentService service;
    final boolean isAlreadyEnabled;

    DeviceRegistrationCallback(RegistrationIntentService service,  boolean isAlreadyEnabled){
        this.service = service;
        this.isAlreadyEnabled = isAlreadyEnabled;
    }
    @Override
    public void OnServerError(ServerResponse sr) {
        service.updateTokenSentStatus(false);
    }

    @Override
    public void onFailSave() {
        service.updateTokenSentStatus(false);
    }

    @Override
    public void onSave() {
        // The device is switched on only when it was not enabled before the save, so a device that
        // was already enabled is left as it was.
        if(!isAlreadyEnabled){
            Device.setEnabled(true);
        }

        service.updateTokenSentStatus(true);
    }
}
