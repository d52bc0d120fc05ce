/*
 * Exposes Account Settings to host apps: an access check, an intent to open the settings screen,
 * and reading or changing this device's push notification setting. Both push methods end by
 * calling the caller's WPAPIPushNotificationsListener, either at once when push is unsupported or
 * later from a load, save or registration callback. Changing the setting first updates the shared
 * device from ThisDeviceStore, then puts its previous state back when the change fails.
 * makeAccountSettingsIntent uses the same access check as accessResultForAccountSettings, so the
 * two always agree.
 */
package epic.mychart.android.library.api.accountsettings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import epic.mychart.android.library.accountsettings.AccountSettingsActivity;
import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * Class that provides static methods for Account Settings.
 */
public final class WPAPIAccountSettings {
    public static final String COMMUNITY_CONNECTION_UPDATE = "epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE";

    /**
     * The private constructor keeps this holder of static methods from being instantiated.
     */
    private WPAPIAccountSettings(){}

    /**
     * Check the access result for account settings
     *
     * @return If WPAccessResult is not ACCESS_ALLOWED, then the activity for the springboard
     * item cannot be shown.
     */
    public static WPAccessResult accessResultForAccountSettings(){
        // The checks run in a fixed order and the first one that fails decides the result. For
        // example, a signed-out user on a server without the feature gets NOT_AUTHENTICATED, not
        // MISSING_SERVER_UPDATE.
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        // Check server compatibility
        else if (!SpringboardFeature.ACCOUNT_SETTINGS.isServerSupported()){
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        // Check security
        else if (!SpringboardFeature.ACCOUNT_SETTINGS.isSecurityEnabled()){
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Get a status about whether push notifications are enabled for the current device.
     */
    public static void getPushNotificationsStatus(final WPAPIPushNotificationsListener wpapiPushNotificationsListener){
        // When push is unsupported, the answer is given synchronously and no device load is
        // started.
        if(!AccountSettingsSaver.isPushSupported()){
            wpapiPushNotificationsListener.onPushNotificationsStatusReturned(WPPushNotificationsStatus.NOT_SUPPORTED);
            return;
        }
        // The loaded device list, not the in-memory device from ThisDeviceStore, decides between
        // ON and OFF. The listener is called once, later, from whichever load callback fires.
        AccountSettingsSaver.loadDevice(new AccountSettingsSaver.DeviceLoadListener() {
            @Override
            public void onDeviceLoaded(ItemCollection<Device> devices) {
                if(AccountSettingsActivity.isPushEnabled(devices.getItems())){
                    wpapiPushNotificationsListener.onPushNotificationsStatusReturned(WPPushNotificationsStatus.ON);
                }
                else{
                    wpapiPushNotificationsListener.onPushNotificationsStatusReturned(WPPushNotificationsStatus.OFF);
                }
            }

            @Override
            public void onDeviceNotLoaded(ServerResponse serverResponse) {
                //Assume push is off if we couldn't load the device.
                wpapiPushNotificationsListener.onPushNotificationsStatusReturned(WPPushNotificationsStatus.OFF);
            }
        });
    }

    /**
     * Get an intent for Account Settings.
     * Use this intent with startActivity().
     * @return Returns a intent for Account settings if WPAPIAccountSettings.accessResultForAccountSettings() returns ACCESS_ALLOWED, null otherwise
     */
    public static Intent makeAccountSettingsIntent(Context context) {
        // Returns null whenever access is denied, so callers must check for null before calling
        // startActivity.
        WPAccessResult accessResult = accessResultForAccountSettings();

        if (accessResult != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        return AccountSettingsActivity.makeIntent(context);
    }


    /**
     * Reports its outcome through onSetPushNotificationsStatusResultReturned, never
     * onPushNotificationsStatusReturned. Unsupported push gives NOT_SUPPORTED at once; otherwise
     * the result arrives later.
     */
    public static void setPushNotificationsStatus(final Context context,
                                                  final WPAPIPushNotificationsListener wpapiPushNotificationsListener,
                                                  boolean value){
        if(!AccountSettingsSaver.isPushSupported()){
            wpapiPushNotificationsListener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.NOT_SUPPORTED);
            return;
        }

        final Device device = ThisDeviceStore.getDevice();
        // The state is captured before any change so that every failure path can put the device
        // back to it.
        final Device.DeviceState previousState = device.getDeviceState();
        // Turning on saves the ON state and marks it unsynced before registration starts. Success
        // is only known later, from the local broadcast handled below.
        if(value){
            device.setState(Device.DeviceState.ON);
            Device.saveDeviceState(device.getDeviceState());
            Device.setSynced(false);

            // The callback only covers missing Play Services: it restores the earlier state and
            // reports FAILED_TO_TURN_ON.
            AccountSettingsSaver.registerDevice(context, false, new AccountSettingsSaver.PlayServicesCallback() {
                @Override
                public void onPlayServicesNotFound() {
                    device.setState(previousState);
                    wpapiPushNotificationsListener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.FAILED_TO_TURN_ON);
                }
            });

            // Listens for the local "WPRegistrationComplete" broadcast. Its boolean extra
            // "WPRegistrationCompleteResult" defaults to false, so a broadcast without the extra
            // counts as a failure.
            IntentFilter filter = new IntentFilter();
            filter.addAction("WPRegistrationComplete");
            final LocalBroadcastManager tracker = LocalBroadcastManager.getInstance(context);
            tracker.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        if (intent.getBooleanExtra("WPRegistrationCompleteResult", false)) {
                            wpapiPushNotificationsListener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.TURNED_ON);
                        } else {
                            device.setState(previousState);
                            wpapiPushNotificationsListener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.FAILED_TO_TURN_ON);
                        }
                        // The receiver removes itself after the first non-null intent, so it
                        // reports only one registration result.
                        tracker.unregisterReceiver(this);
                    }
                }
            }, filter);

        }
        else{
            // Turning off sets OFF in memory before the save. The synced flag is set only once the
            // server save succeeds.
            device.setState(Device.DeviceState.OFF);
            AccountSettingsSaver.saveDevice(device, false, new AccountSettingsSaver.SaveDeviceCallback() {

                @Override
                public void onSave()
                {
                    Device.setSynced(true);
                    wpapiPushNotificationsListener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.TURNED_OFF);
                }

                @Override
                public void OnServerError(ServerResponse serverResponse)
                {
                    // Server errors and local save failures are handled the same way: restore the
                    // earlier state and report FAILED_TO_TURN_OFF.
                    device.setState(previousState);
                    wpapiPushNotificationsListener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.FAILED_TO_TURN_OFF);
                }

                @Override
                public void onFailSave()
                {
                    device.setState(previousState);
                    wpapiPushNotificationsListener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.FAILED_TO_TURN_OFF);
                }
            });
        }
    }


    ////////////////////////////////////////////////////////////////////////////
    ///////////////////////    START OF ENUMS   ////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Describes the setting for push notification on this device
     */
    public enum WPPushNotificationsStatus {
        /**
         * ON and OFF come from the loaded device list. NOT_SUPPORTED means AccountSettingsSaver
         * reported push as unsupported.
         */
        ON,
        OFF,
        NOT_SUPPORTED,
    }


    /**
     * Describes the result for attempting to set the push notifications status in Account Settings
     */
    public enum WPSetPushNotificationsStatusResult {
        /**
         * TURNED_ON follows a true registration broadcast and TURNED_OFF a successful save. The
         * FAILED values mean the device state was restored to what it was before the call.
         */
        TURNED_ON,
        FAILED_TO_TURN_ON,
        TURNED_OFF,
        FAILED_TO_TURN_OFF,
        NOT_SUPPORTED
    }

    ////////////////////////////////////////////////////////////////////////////
    //////////////////////    START OF INTERFACES   ////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Interface for retrieving push notification status
     */
    public interface WPAPIPushNotificationsListener{
        /**
         * One listener type serves both push methods: getPushNotificationsStatus calls only this
         * method and setPushNotificationsStatus calls only the next one.
         */
        void onPushNotificationsStatusReturned(WPPushNotificationsStatus status);
        void onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult status);
    }
}
