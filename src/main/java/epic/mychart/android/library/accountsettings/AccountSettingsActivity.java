/*
 * Shows and changes the account settings for this device and lists the devices of the account.
 * initialize wires the push switch, the passcode and fingerprint switches and the remove-all
 * button, and registers a local receiver for the registration-complete broadcast. loadData fetches
 * the devices and displayData hands them to DeviceManager. Changes go through dialogs and listener
 * objects that call back into package methods such as beginAuthSetup, startRegistration,
 * removeDevice and stopLoading, while AccountSettingsSaver makes the server calls. busy keeps push
 * saves from overlapping, and keptDevices carries the device list across recreation.
 */
package epic.mychart.android.library.accountsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.passcode.PasscodeSettingActivity;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * Account settings: push notifications and quick logins (passcode, fingerprint) of this device,
 * and the devices of the account, each of which can be removed.
 */
public class AccountSettingsActivity extends TitledMyChartActivity {
    /**
     * EXTRA_PASSWORD carries the entered password back from verification; EXTRA_SETUP_PASSCODE
     * tells initialize to start passcode setup.
     */
    private static final String EXTRA_PASSWORD = ".accountsettings.AccountSettingsActivity#password";
    private static final String EXTRA_SETUP_PASSCODE = ".accountsettings.AccountSettingsActivity#setup_passcode";
    /*package*/ static final int REQUEST_FINGERPRINT = 3;
    /*package*/ static final int REQUEST_PASSCODE = 4;
    /**
     * Result of the passcode screen opened after a verified REQUEST_PASSCODE. handleActivityResult
     * sends this code, like any other code except 3 and 4, to its refresh branch.
     */
    private static final int REQUEST_PASSCODE_SET = 5;

    /*package*/ final AtomicBoolean busy = new AtomicBoolean(false);
    /*package*/ final AtomicBoolean registering = new AtomicBoolean(false);
    /*package*/ String username;
    /*package*/ DeviceManager deviceManager;
    /*package*/ SettingsView settingsView;
    /*package*/ LoginSettingView primarySettingsView;
    /*package*/ LoginSettingView secondarySettingsView;
    private RegistrationCompleteReceiver registrationReceiver;
    /**
     * Devices from the last load. They are handed out by createHostState, taken back by
     * restoreRetainedData, and given to DeviceManager by displayData when not null.
     */
    private ArrayList<Device> keptDevices;

    public static Intent makeIntent(Context context) {
        return new Intent(context, AccountSettingsActivity.class);
    }

    /**
     * Opens account settings and starts setting up a passcode at once.
     */
    public static Intent makeAlternateIntent(Context context) {
        return makeIntent(context).putExtra(EXTRA_SETUP_PASSCODE, true);
    }

    /**
     * The result of verifying the password: the password the user entered.
     */
    /*package*/ static Intent createIntent(String password) {
        return new Intent().putExtra(EXTRA_PASSWORD, password);
    }

    /**
     * @return whether push notifications are on for this device among the devices of the account
     */
    public static boolean isPushEnabled(List<Device> devices) {
        // Matches on device id against this device from ThisDeviceStore. An empty list or an
        // unlisted device gives false, and so does this device listed with state OFF.
        String thisId = ThisDeviceStore.getDevice().getDeviceId();
        for (Device device : devices) {
            if (thisId.equals(device.getDeviceId())) {
                return device.getDeviceState() == Device.DeviceState.ON;
            }
        }
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_acs_account_settings;
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void initialize() {
        setTitle(R.string.wp_acs_title);
        username = Session.getPatientUsername();
        deviceManager = new DeviceManager(this);
        // The passcode view is built with true and the fingerprint view with false; onLoginClicked
        // reads this flag as passcode.
        primarySettingsView = new LoginSettingView((CompoundButton) findViewById(R.id.wp_acs_passcode_switch), true);
        secondarySettingsView = new LoginSettingView((CompoundButton) findViewById(R.id.wp_acs_fingerprint_switch), false);
        settingsView = new SettingsView(this);

        // Unsupported push or a missing fingerprint sensor hides the matching switch.
        if (!AccountSettingsSaver.isPushSupported()) {
            settingsView.pushToggle.setVisibility(View.GONE);
        }
        if (!MyChartFileUtil.isFingerprintAvailable(this)) {
            secondarySettingsView.toggle.setVisibility(View.GONE);
        }
        settingsView.pushToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch has already flipped when the click arrives, so isChecked is the state
                // the user asked for.
                onPushClicked(settingsView.pushToggle.isChecked());
            }
        });
        primarySettingsView.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginClicked(primarySettingsView, secondarySettingsView);
            }
        });
        secondarySettingsView.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginClicked(secondarySettingsView, primarySettingsView);
            }
        });
        findViewById(R.id.wp_acs_remove_all_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null device means all devices of the account.
                confirmRemoveDevice(null);
            }
        });

        registrationReceiver = new RegistrationCompleteReceiver(this);
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("WPRegistrationComplete"));

        // Passcode setup starts at once only when the intent asks for it and the current user has
        // no passcode yet.
        if (getIntent().getBooleanExtra(EXTRA_SETUP_PASSCODE, false) && !ThisDeviceStore.hasPasscodeForCurrentUser()) {
            beginAuthSetup(REQUEST_PASSCODE, getString(R.string.wp_passcode_new_title));
        }
    }

    @Override
    protected void onDestroy() {
        if (registrationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        }
        super.onDestroy();
    }

    private void onPushClicked(boolean on) {
        // The switch is reverted at once, so the tap alone changes nothing shown. Turning push on
        // asks first, with a separate message when notifications are off for the app; turning it
        // off saves this device as OFF.
        settingsView.pushToggle.setChecked(!on);
        if (on && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            DialogUtils.showYesNoAlert(this, 0, R.string.wp_acs_push_blocked_message, R.string.wp_generic_yes,
                    R.string.wp_generic_no, new AppSettingsDialogListener(this));
        } else if (on) {
            DialogUtils.showYesNoAlert(this, 0, R.string.wp_acs_push_confirm_message, R.string.wp_generic_yes,
                    R.string.wp_generic_no, new ConfirmDialogListener(this));
        } else if (!busy.getAndSet(true)) {
            Device device = ThisDeviceStore.getDevice();
            device.setState(Device.DeviceState.OFF);
            AccountSettingsSaver.saveDevice(device, true, new SaveSettingsCallback(this));
        }
    }

    /**
     * A quick login switch was tapped: turning one on sets it up (turning the other off),
     * turning it off asks first.
     */
    private void onLoginClicked(LoginSettingView clicked, LoginSettingView other) {
        // on is the state the tap asked for, read before refreshState runs.
        boolean on = clicked.toggle.isChecked();
        clicked.refreshState();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Turning a switch off asks to confirm. Turning one on while the other is on confirms the
        // switch, with the listener matching the kind tapped. Passcode alone goes straight to the
        // password check, and fingerprint alone explains first.
        if (!on) {
            builder.setMessage(R.string.wp_acs_turn_off_login_message)
                    .setPositiveButton(R.string.wp_generic_yes, new SettingsDialogClickListener(this))
                    .setNegativeButton(R.string.wp_generic_no, null);
        } else if (other.toggle.isChecked()) {
            builder.setMessage(R.string.wp_acs_switch_login_message)
                    .setPositiveButton(R.string.wp_generic_ok, clicked.passcode ? new PasscodeClickListener(this) : new FingerprintClickListener(this))
                    .setNegativeButton(R.string.wp_generic_cancel, new DismissClickListener(this));
        } else if (clicked.passcode) {
            beginAuthSetup(REQUEST_PASSCODE, getString(R.string.wp_passcode_new_title));
            return;
        } else {
            builder.setMessage(R.string.wp_acs_fingerprint_message)
                    .setPositiveButton(R.string.wp_generic_ok, new FingerprintDialogClickListener(this))
                    .setNegativeButton(R.string.wp_generic_cancel, null);
        }
        builder.create().show();
    }

    /**
     * Asks before removing a device of the account, or all of them where the device is null.
     */
    /*package*/ void confirmRemoveDevice(Device device) {
        // A single device is named in the message; null uses the remove-all message.
        String message = device == null ? getString(R.string.wp_acs_remove_all_message)
                : getString(R.string.wp_acs_remove_device_message, device.getName());
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.wp_acs_remove_device, new RemoveDeviceClickListener(this, device))
                .setNegativeButton(R.string.wp_generic_cancel, null)
                .create().show();
    }

    /*package*/ void removeDevice(Device device) {
        // Removing all devices and removing one use different callbacks, and only the
        // single-device callback gets the device.
        if (device == null) {
            AccountSettingsSaver.removeDevice(null, new DeviceLoginsCallback(this));
        } else {
            AccountSettingsSaver.removeDevice(device, new RemoveDeviceCallback(this, device));
        }
    }

    /**
     * Asks for the password, then sets up the fingerprint or passcode login.
     */
    /*package*/ void beginAuthSetup(int requestCode, String title) {
        // The requestCode decides what handleActivityResult does with the verified password.
        startActivityForResult(VerifyPasswordActivity.createIntent(this, title), requestCode);
    }

    /**
     * Turns push notifications on for this device: it gets a push token and registers it.
     */
    /*package*/ void startRegistration() {
        Device device = ThisDeviceStore.getDevice();
        device.setState(Device.DeviceState.ON); // saved once the server has it (AccountSettingsSaver.saveDevice)
        // The device list is marked not synced and registering is set before the asynchronous
        // register call. busy is released right away, not on completion.
        Device.setSynced(false);
        registering.set(true);
        AccountSettingsSaver.registerDevice(this, true, new PlayServicesListener(this));
        busy.set(false);
    }

    /*package*/ void stopLoading() {
        // Ends both the progress dialog and the busy flag, so push taps work again.
        dismissProgress();
        busy.set(false);
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result only redraws the switches.
        if (resultCode != Activity.RESULT_OK) {
            settingsView.showEnabled();
            return;
        }
        if (requestCode == REQUEST_FINGERPRINT) {
            // The device is added with the username and the verified password, and busy blocks
            // push taps until the callback runs.
            busy.set(true);
            showProgressDialog(getString(R.string.wp_fingerprint_new_title), null, false, null);
            AccountSettingsSaver.addDevice(username, data.getStringExtra(EXTRA_PASSWORD), ThisDeviceStore.getDevice(),
                    new AddFingerprintCallback(this));
        } else if (requestCode == REQUEST_PASSCODE) {
            // The verified password goes on to the new-passcode screen, whose result comes back as
            // REQUEST_PASSCODE_SET.
            startActivityForResult(PasscodeSettingActivity.createIntent(this, PasscodeSettingActivity.PasscodeSettingType.NEW,
                    data.getStringExtra(EXTRA_PASSWORD)), REQUEST_PASSCODE_SET);
        } else {
            // REQUEST_PASSCODE_SET and any other code end here.
            deviceManager.refreshSettings();
            settingsView.showEnabled();
        }
    }

    @Override
    protected void displayData() {
        // keptDevices is null before the first load, so only the settings are refreshed then.
        deviceManager.refreshSettings();
        if (keptDevices != null) {
            deviceManager.setDevices(keptDevices);
        }
        settingsView.showEnabled();
    }

    @Override
    protected void loadData() {
        AccountSettingsSaver.loadDevice(new AccountSettingsSaver.DeviceLoadListener() {
            @Override
            public void onDeviceLoaded(ItemCollection<Device> devices) {
                // Stored before displayData so that a later recreation can reuse the list.
                keptDevices = devices.getItems();
                displayData();
            }

            @Override
            public void onDeviceNotLoaded(ServerResponse serverResponse) {
                showErrorResult(serverResponse, true);
            }
        });
    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        // Only an ArrayList is taken as retained devices; anything else returns false and leaves
        // keptDevices as it was.
        if (hostState instanceof ArrayList) {
            keptDevices = (ArrayList<Device>) hostState;
            return true;
        }
        return false;
    }

    @Override
    protected Object createHostState() {
        return keptDevices;
    }

    @Override
    protected boolean isDataLoaded() {
        // Both checks return false whatever keptDevices holds.
        return false;
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
    }

    @Override
    protected void saveState(Bundle outState) {
    }
}
