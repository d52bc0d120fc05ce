/*
 * Draws the account settings screen from state owned by the activity: the two login switches, the
 * push switch and one row per device in the manager's list. showEnabled rebuilds everything from
 * the stored settings, while showDisabled turns every switch off and empties the list.
 * removeDeviceRow drops one row, found by its device id tag. Each row's remove button hands its
 * device back to the activity for confirmation.
 */
package epic.mychart.android.library.accountsettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * Shows the settings of the account: this device's switches and the list of its devices.
 */
/*package*/ class SettingsView {
    final AccountSettingsActivity activity;
    final ViewGroup deviceList;
    final CompoundButton pushToggle;

    /*package*/ SettingsView(AccountSettingsActivity activity) {
        this.activity = activity;
        deviceList = activity.findViewById(R.id.wp_acs_devices);
        pushToggle = activity.findViewById(R.id.wp_acs_push_switch);
    }

    /**
     * Shows the devices of the account and this device's settings.
     */
    /*package*/ void showEnabled() {
        activity.primarySettingsView.refreshState();
        activity.secondarySettingsView.refreshState();
        // The push switch is on only for ON; UNKNOWN and OFF both show it off.
        pushToggle.setChecked(ThisDeviceStore.getDevice().getDeviceState() == Device.DeviceState.ON);
        // Old rows are cleared first, so repeated calls do not add duplicates.
        deviceList.removeAllViews();
        List<Device> devices = activity.deviceManager.getDevices();
        for (Device device : devices) {
            addDeviceRow(device);
        }
    }

    /**
     * Shows that no device of the account logs in without a password or gets push messages.
     */
    /*package*/ void showDisabled() {
        activity.primarySettingsView.resetState();
        activity.secondarySettingsView.resetState();
        pushToggle.setChecked(false);
        deviceList.removeAllViews();
    }

    /*package*/ void removeDeviceRow(String deviceId) {
        // Rows are tagged with their device id in addDeviceRow, so the id finds the row; an id
        // with no row is ignored.
        View row = deviceList.findViewWithTag(deviceId);
        if (row != null) {
            deviceList.removeView(row);
        }
        // Removing this device clears its stored login data, so its login switches are read again.
        if (deviceId.equals(ThisDeviceStore.getDevice().getDeviceId())) {
            activity.primarySettingsView.refreshState();
            activity.secondarySettingsView.refreshState();
        }
    }

    private void addDeviceRow(final Device device) {
        View row = LayoutInflater.from(activity).inflate(R.layout.wp_acs_device_row, deviceList, false);
        // The tag is what lets removeDeviceRow find this row later.
        row.setTag(device.getDeviceId());
        TextView name = row.findViewById(R.id.wp_acs_device_name);
        // This device's row shows a string that includes its name, marking it as the current
        // device.
        if (device.getDeviceId().equals(ThisDeviceStore.getDevice().getDeviceId())) {
            name.setText(activity.getString(R.string.wp_acs_this_device, device.getName()));
        } else {
            name.setText(device.getName());
        }
        row.findViewById(R.id.wp_acs_device_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.confirmRemoveDevice(device);
            }
        });
        deviceList.addView(row);
    }
}
