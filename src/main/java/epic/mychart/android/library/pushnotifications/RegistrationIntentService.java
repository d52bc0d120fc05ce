package epic.mychart.android.library.pushnotifications;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.alerts.AlertCacheHelper;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.prelogin.OrganizationIdHistory;
import epic.mychart.android.library.utilities.FirebaseUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * Service that handles FCM's InstanceID Service. Handles getting the FCM token, and what to do when it's received.
 *
 *
 */

public class RegistrationIntentService extends JobIntentService {

    /**
     * The job ID comes from a fixed string's hash, so it stays the same on every enqueue, as
     * enqueueWork requires.
     */
    public final static int JOB_ID = "TokenRegistrationJobScheduler".hashCode();

    /**
     * Access the device registration token.
     */
    private void fetchFirebaseToken()
    {
        // Without a configured Firebase app, report the token as not sent
        FirebaseApp firebaseApp = FirebaseUtil.getFirebaseApp(this);
        // Without a Firebase app, a failed registration is reported so listeners still get a
        // result.
        if(firebaseApp == null) {
            updateTokenSentStatus(false);
            return;
        }

        FirebaseInstanceId.getInstance(firebaseApp).getInstanceId().addOnSuccessListener(new TokenRegistrationListener(this));
    }

    /**
     * Helper function to enqueue the RegistrationIntentService.
     * @param context The application context.
     * @param intent The intent to enqueue.
     */
    public static void enqueue(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, RegistrationIntentService.class, JOB_ID, intent);
    }

    /**
     * Registers the push token for this device.
     * @param intent The intent, optionally carrying a token received from FCM.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Nothing happens until the device has an ID.
        if(!TextHelper.isNullOrEmpty(ThisDeviceStore.getDevice().getDeviceId()))
        {
            // Load the stored token onto the device
            ThisDeviceStore.getDevice().setToken(Device.getStoredToken());
            // A device in the UNKNOWN state is switched ON the first time it registers, and the
            // org ID is saved along with it.
            if (ThisDeviceStore.getDevice().getDeviceState() == Device.DeviceState.UNKNOWN) {
                ThisDeviceStore.getDevice().setState(Device.DeviceState.ON);
                Device.saveDeviceState(Device.DeviceState.ON);
                OrganizationIdHistory.saveLastOrganizationId();
            }
            // Clear out any currently tracked token value.
            ThisDeviceStore.getDevice().setToken("");
            if (intent.hasExtra(CustomFcmListenerService.RECEIVED_FIREBASE_TOKEN)) {
                String token = intent.getStringExtra(CustomFcmListenerService.RECEIVED_FIREBASE_TOKEN);
                // A missing or empty token in the intent falls back to asking Firebase for one.
                if (!TextHelper.isNullOrEmpty(token)) {
                    registerToken(token);
                    return;
                }
            }
            fetchFirebaseToken();
        }
    }

    /**
     * Persist the push token received from FCM and register it with the server.
     *
     * @param token The push token received from FCM.
     */
        void registerToken(String token){
        ThisDeviceStore.getDevice().setToken(token);
        // The enabled state is read before saving, so the callback can tell whether this is the
        // first time it has been enabled.
        boolean isAlreadyEnabled = Device.isEnabled();
        AccountSettingsSaver.saveDevice(ThisDeviceStore.getDevice(), isAlreadyEnabled, new DeviceRegistrationCallback(this, isAlreadyEnabled));
    }

    /**
     * Transmits a broadcast message to the application about whether or not the current device's registration token has been
     * successfully sent to the server.
     *
     * @param sentToken Whether or not the token has been sent to the server.
     */
    final void updateTokenSentStatus(boolean sentToken)
    {
        // If this is the first time we're getting a successful token.
        if(sentToken && !PreferenceStore.getSystemBoolean("WPSentTokenToServer"))
        {
            // Clear push permission alert
            AlertManager.getInstance().removeAlertsOfType(getApplicationContext(),
                    Session.getPatientAccess(0), AlertType.PUSH_NOTIFICATION_REGISTRATION);

            // Post a new push notification alert
            AlertManager.getInstance().addAlert(getApplicationContext(), AlertCacheHelper.createPushNotificationAlert());
        }

        // Every result is saved, so one failure makes the next success count as a first success
        // again.
        PreferenceStore.setSystemBoolean("WPSentTokenToServer", sentToken);
        broadcastRegistrationResult(sentToken);
    }

    /**
     * Broadcasts the registration success/failure.
     *
     * @param sentToken Did we successfully send the token to the server.
     */
    private void broadcastRegistrationResult(boolean sentToken)
    {
        // Tell anything listening about whether or not the registration succeeded.
        Intent registrationComplete = new Intent("WPRegistrationComplete");
        registrationComplete.putExtra("WPRegistrationCompleteResult", sentToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
