/*
 * Pairs one switch with the quick login it stands for, and sets the switch either to this user's
 * stored setting or to off, without ever changing the store.
 */
package epic.mychart.android.library.accountsettings;

import android.widget.CompoundButton;

import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * The switch of one quick login (passcode or fingerprint) of this device.
 */
/*package*/ class LoginSettingView {
    final CompoundButton toggle;
    /**
     * True for the passcode switch and false for the fingerprint switch.
     */
    final boolean passcode;

    /*package*/ LoginSettingView(CompoundButton toggle, boolean passcode) {
        this.toggle = toggle;
        this.passcode = passcode;
    }

    /**
     * Shows the login as off.
     */
    /*package*/ void resetState() {
        toggle.setChecked(false);
    }

    /**
     * Shows the login as it is saved on this device.
     */
    /*package*/ void refreshState() {
        toggle.setChecked(passcode ? ThisDeviceStore.hasPasscodeForCurrentUser()
                : ThisDeviceStore.isFingerprintEnabledForCurrentUser());
    }
}
