package epic.mychart.android.library.api.geolocation;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPAppointmentArrivalFeatureStatus;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.PermissionUtils;
import epic.mychart.android.library.utilities.Session;

/**
 * Provides access to the Appointment Arrival feature, which lets patients check into their
 * appointment.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class WPAPIAppointmentLocationManager {

    /**
     * Broadcast action sent when the appointment arrival settings have changed.
     */
    public static final String APPOINTMENT_ARRIVAL_SETTING_CHANGED =
            "APPOINTMENT_ARRIVAL_SETTING_CHANGED";

    private WPAPIAppointmentLocationManager() {

    }

    /**
     * Returns a value that indicates the level of access that the user has for Appointment Arrival
     * monitoring.
     */
    public static WPAccessResult accessResultForAppointmentMonitoring(Context context) {
        // Check if the user is authenticated
        if (!AuthState.isAuthenticated()) {
            // The checks run in a fixed order and the first failure is returned, so authentication
            // problems are reported before server, device, or security ones.
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        // Check if the feature is supported on the MyChart server
        if (!Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.GEOLOCATION_SIGNIN)) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }

        // If using Bluetooth beacons, check that Bluetooth is supported on this device
        if (Session.isUsingBluetoothBeacons() && !AppointmentArrivalUtils.isBluetoothSupported()) {
            return WPAccessResult.DEVICE_VERSION_NOT_SUPPORTED;
        }

        // Check if the user has Appointment Arrival security
        if (!AppointmentArrivalUtils.hasArrivalAccessForAnyPatient()) {
            return WPAccessResult.MISSING_SECURITY;
        }

        // If Geolocation is not being used, that's all we need to check
        if (!AppointmentArrivalUtils.isLocationTrackingEnabled()) {
            // With location tracking disabled, the arrival setting, location services and location
            // permission are never checked, and access is allowed.
            return WPAccessResult.ACCESS_ALLOWED;
        }

        // Check if the user has Appointment Arrival enabled
        if (!AppointmentArrivalUtils.isArrivalMonitoringEnabled()) {
            return WPAccessResult.FEATURE_SETTING_DISABLED;
        }

        // Check if Location services are enabled
        if (!AppointmentArrivalUtils.isLocationEnabled(context)) {
            // Disabled location services and a missing fine location permission both return the
            // same result, so callers cannot tell these two causes apart.
            return WPAccessResult.MISSING_APP_PERMISSION;
        }

        // Check if the location permission has been granted
        if (!PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return WPAccessResult.MISSING_APP_PERMISSION;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Turns off the appointment arrival feature
     * @param context Context
     */
    public static void disableAppointmentArrivalFeature(Context context) {
        // turn off the settings
        AppointmentArrivalUtils.setArrivalMonitoringEnabled(false);
        // wipe away appointments
        AppointmentArrivalMonitoringManager.clearAllAppointments(context);
        // send broadcast
        Intent intent = new Intent(APPOINTMENT_ARRIVAL_SETTING_CHANGED);
        // The broadcast is sent only after the setting is off and the appointments are cleared, so
        // receivers see the new state.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Gets the onboarding status for the Appointment Arrival functionality.
     *
     * @return The availability status of the Appointment Arrival feature (either ENABLED,
     * DISABLED, ONBOARDING_NOT_SHOWN, or MISSING_SETUP_REQUIREMENT).
     */
    public static WPAppointmentArrivalFeatureStatus getAppointmentArrivalFeatureStatus(Context context) {
        // Maps by constant name, so every status that ArrivalMonitor returns must have a
        // same-named constant here, otherwise valueOf throws IllegalArgumentException.
        return WPAppointmentArrivalFeatureStatus.valueOf(ArrivalMonitor.getArrivalStatus(context).name());
    }

    /**
     * Gets the appointment currently being monitored by Appointment Arrival
     * monitoring
     */
    public static IWPAppointment getCurrentMonitoredAppointment(Context context) {
        return AppointmentArrivalMonitoringManager.getCurrentAppointment(context);
    }

    /**
     * Removes the listener that gets called when an appointment is checked in
     */
    public static void removeAppointmentArrivalCheckInListener() {
        ArrivalMonitor.clearCheckInListener();
    }

    /**
     * Requests an update for the monitored appointment, if access is allowed.
     *
     * @param callback - The IWPMonitoredAppointmentUpdateCallback instance called when the update has finished.
     */
    public static void requestUpdateForMonitoredAppointment(Context context, final IWPMonitoredAppointmentUpdateCallback callback) {
        // When access is not allowed, the callback is never called, so callers must not wait on
        // it.
        if (accessResultForAppointmentMonitoring(context) == WPAccessResult.ACCESS_ALLOWED) {
            ArrivalMonitor.startUpdate(context, new ArrivalMonitor.UpdateListener() {
                @Override
                public void didFinishUpdate(IWPAppointment wpAppointment) {
                    callback.didFinishUpdate(wpAppointment);
                }
            });
        }
    }

    /**
     * Sets the listener that gets called when an appointment is checked in
     *
     * @param checkInListener The callback to execute when the check in workflow finishes or is cancelled
     */
    public static void setAppointmentArrivalCheckInListener(final IWPAppointmentArrivalCheckInListener checkInListener) {
        // The listener is wrapped without a null check; passing null fails only when a check-in
        // event calls through it.
        ArrivalMonitor.setCheckInListener(new ArrivalMonitor.CheckInListener() {
            @Override
            public void didCancelCheckInWorkflow() {
                checkInListener.didCancelCheckInWorkflow();
            }

            @Override
            public void didFinishCheckInWorkflow(IWPAppointment.WPAppointmentArrivalStatus arrivalStatus) {
                checkInListener.didFinishCheckInWorkflow(arrivalStatus);
            }
        });
    }

    /**
     * Defines the callback that is called when a monitored appointment update has finished.
     */
    public interface IWPMonitoredAppointmentUpdateCallback {
        /**
         * Called once the request for an update to a monitored appointment has completed.
         *
         * @param monitoredAppointment The latest copy of the monitored appointment
         */

        void didFinishUpdate(IWPAppointment monitoredAppointment);
    }

    /**
     * Defines interface for appointment arrival listener.
     */
    public interface IWPAppointmentArrivalCheckInListener {
        /**
         * Called when the check in workflow was cancelled
         */
        public void didCancelCheckInWorkflow();

        /**
         * Called when the check in workflow has finished
         *
         * @param arrivalStatus Final check in status
         */
        public void didFinishCheckInWorkflow(IWPAppointment.WPAppointmentArrivalStatus arrivalStatus);
    }

    /**
     * Callback to execute when an appointment is about to be checked in
     */
    public interface IWPAppointmentArrivalCallback {
        /**
         * Executed when there is a check-in-able appointment available
         *
         * @param context     The application context
         * @param appointment The appointment that is available for check in
         */
        void didArriveForMonitoredAppointment(Context context, IWPAppointment appointment);
    }
}
