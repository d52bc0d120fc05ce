/*
 * Holds the account's device list and two flags copied from this device's stored quick login
 * settings. setDevices replaces the list whole. The flags are a snapshot, so refreshSettings must
 * run after the store changes, which resetSettings and removeDevice do after clearing this user's
 * auth data.
 */
package epic.mychart.android.library.accountsettings;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * Keeps the devices of the account and the quick login settings of this device.
 */
/*package*/ class DeviceManager {
    private final Context context;
    /**
     * getDevices returns this same list, so callers see later changes and can change it
     * themselves.
     */
    private final ArrayList<Device> devices = new ArrayList<>();
    /*package*/ boolean hasPasscode;
    /*package*/ boolean hasFingerprint;

    /*package*/ DeviceManager(Context context) {
        this.context = context;
        refreshSettings();
    }

    /*package*/ void setDevices(List<Device> loaded) {
        // The list is replaced, not merged, so a reload drops devices the server no longer
        // returns.
        devices.clear();
        devices.addAll(loaded);
    }

    /*package*/ ArrayList<Device> getDevices() {
        return devices;
    }

    /**
     * Reads this device's quick login settings again.
     */
    /*package*/ void refreshSettings() {
        hasPasscode = ThisDeviceStore.hasPasscodeForCurrentUser();
        hasFingerprint = ThisDeviceStore.isFingerprintEnabledForCurrentUser();
    }

    /**
     * All devices were removed from the account: none is left and this one logs in by password.
     */
    /*package*/ void resetSettings() {
        devices.clear();
        ThisDeviceStore.clearAllAuthDataForCurrentUser(context);
        refreshSettings();
    }

    /*package*/ void removeDevice(Device device) {
        // Removal uses Device's equals, which Device does not override, so only this same instance
        // is removed.
        devices.remove(device);
        // Only removing this device clears the user's local login data and re-reads the flags;
        // removing another device leaves them alone.
        if (device.getDeviceId().equals(ThisDeviceStore.getDevice().getDeviceId())) {
            ThisDeviceStore.clearAllAuthDataForCurrentUser(context);
            refreshSettings();
        }
    }
}
