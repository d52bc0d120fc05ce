/*
 * Starts removing a device when its dialog button is clicked, guarded by the activity's busy flag.
 */
package epic.mychart.android.library.accountsettings;

import android.content.DialogInterface;

import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * A listener for removing a saved device on the device management page.
 */
/*package*/ class RemoveDeviceClickListener implements DialogInterface.OnClickListener {
    final AccountSettingsActivity activity;
    final Device device;

    /*package*/ RemoveDeviceClickListener(AccountSettingsActivity activity, Device device) {
        super();
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // getAndSet claims the flag atomically, so a click while a request is running shows the
        // talk-to-server toast instead of sending another removal.
        if (!activity.busy.getAndSet(true)) {
            activity.removeDevice(device);
        } else {
            BrandedViewUtil.showTalkToServerToast(activity);
        }
    }
}
