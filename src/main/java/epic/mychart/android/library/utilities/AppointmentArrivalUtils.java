/*
 * Decides whether an appointment can use automatic arrival detection, and reads and writes the
 * device switches that control it. The eligibility checks combine the appointment's state, its
 * location data (coordinates or a department name) and a time window. The has* helpers tell which
 * arrival method, beacon or geofence, has the data it needs. The monitoring and tracking switches
 * go through PreferenceStore under a key chosen by API level, so each setter and getter must keep
 * the same branch. isSameAsMonitored compares a candidate with the appointment
 * AppointmentArrivalMonitoringManager is watching: first by CSN and start time, then by geofence
 * coordinates or beacon identifiers.
 */
package epic.mychart.android.library.utilities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.models.MonitoredAppointment;

import java.util.Calendar;
import java.util.Date;

public class AppointmentArrivalUtils {
    /**
     * From API 28 on, LocationManager answers directly.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
        }
        // Before API 28, the location mode setting tells whether location is off; a missing setting
        // is read as off.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Appointments for which canCancelOnlyFromHome is true get false before the department name is
     * read.
     */
    public static boolean hasLocationName(Appointment appointment) {
        if (appointment.canCancelOnlyFromHome()) {
            return false;
        }
        return !TextHelper.isNullOrEmpty(appointment.getDepartment().getName());
    }

    /**
     * Coordinates count only for visits that are not telemedicine or home visits and have a
     * non-null LatLng that is not (0,0). A point with just one zero axis, such as (0, 12.5), still
     * passes.
     */
    public static boolean hasCoordinates(Appointment appointment) {
        if (appointment.isTelemedicineOrHomeVisit() || appointment.getLatLng() == null) {
            return false;
        }
        return appointment.getLatLng().longitude != 0.0d || appointment.getLatLng().latitude != 0.0d;
    }

    /**
     * Beacon arrival needs the department's beacon UUID, unless the department excludes beacons.
     */
    public static boolean hasBeaconInfo(Appointment appointment) {
        return !appointment.isBeaconsArrivalExcluded() && !TextHelper.isNullOrEmpty(appointment.getDepartment().getIbeaconUuid());
    }

    /**
     * Geofence arrival needs coordinates, unless the department excludes geolocation.
     */
    public static boolean hasGeofenceInfo(Appointment appointment) {
        return !appointment.isGeolocationArrivalExcluded() && hasCoordinates(appointment);
    }

    public static boolean isBluetoothSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * A null default adapter means the device has no Bluetooth, so the result is false rather than
     * an exception.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        return defaultAdapter != null && defaultAdapter.isEnabled();
    }

    /**
     * Only turns the tracking flag on. isLocationTrackingEnabled reads the key chosen by the same
     * API-level branch.
     */
    public static void enableArrivalMonitoring() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PreferenceStore.setSystemBoolean(AuthState.getLocationTrackingKeyQ(), true);
        } else {
            PreferenceStore.setSystemBoolean(AuthState.getLocationTrackingKey(), true);
        }
    }

    public static boolean hasLocationCoordinates(MonitoredAppointment monitoredAppointment) {
        // A monitored geofence counts when it exists, has a name and is not at (0,0).
        return (monitoredAppointment.getGeofence() == null || monitoredAppointment.getGeofence().getName() == null || (monitoredAppointment.getGeofence().getLatitude() == 0.0d && monitoredAppointment.getGeofence().getLongitude() == 0.0d)) ? false : true;
    }

    public static boolean isArrivalMonitoringEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return PreferenceStore.getSystemBooleanOrDefault(AuthState.getArrivalMonitoringKeyQ(), false);
        }
        return PreferenceStore.getSystemBooleanOrDefault(AuthState.getArrivalMonitoringKey(), false);
    }

    public static boolean hasArrivalAccessForAnyPatient() {
        // Returns at the first patient access that passes hasArrivalAccess. An empty access list
        // gives false.
        for (PatientAccess patientAccess : Session.getPatientAccessList()) {
            if (hasArrivalAccess(patientAccess)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasLocationAddress(MonitoredAppointment monitoredAppointment) {
        // True when the monitored appointment carries a non-empty beacon UUID. isSameAsMonitored
        // uses this to choose beacon matching.
        return !TextHelper.isNullOrEmpty(monitoredAppointment.getIBeaconUuid());
    }

    public static boolean isArrivalEligible(Appointment appointment) {
        // Rules out, in order: appointments with component appointments, canceled ones, any
        // check-in status other than DEFAULT, and telemedicine.
        if (appointment.hasComponentAppointments() || appointment.isCanceled() || appointment.getCheckInStatus() != Appointment.CheckInStatus.DEFAULT || appointment.isTelemedicine()) {
            return false;
        }
        // External-organization appointments are excluded only while the H2G feature flag is on.
        if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED) && appointment.getOrgInfo().isExternal()) {
            return false;
        }
        // Besides not being completed or checked in, the appointment needs usable coordinates or a
        // department name.
        if (appointment.isCompleted() || appointment.isCheckedIn() || (!hasCoordinates(appointment) && !hasLocationName(appointment))) {
            return false;
        }
        if (appointment.getDateTime() == null) {
            return false;
        }
        // The start must be no earlier than now and strictly before AppointmentService's window
        // end. With now at 9:00 and a window end at 11:00, a 10:00 appointment passes, while 8:30
        // fails and 11:00 fails, because before() is strict.
        Calendar instance = Calendar.getInstance();
        if (appointment.getDateTime().before(instance.getTime())) {
            return false;
        }
        Date windowEndDate = AppointmentService.getWindowEndDate();
        return appointment.getDateTime().before(windowEndDate);
    }

    public static boolean hasLocationPermission(Context context) {
        if (context == null) {
            return false;
        }
        // Every branch needs the monitoring switch on and system location enabled. From API 29 the
        // background-location permission is required; below that, fine location is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isArrivalMonitoringEnabled() && isLocationEnabled(context) && PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                return true;
            }
            return false;
        } else if (isArrivalMonitoringEnabled() && isLocationEnabled(context) && PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSameAsMonitored(Appointment appointment, Context context) {
        // A null monitored appointment or a mismatched CSN or start time means no match.
        if (appointment.hasComponentAppointments()) {
            return false;
        }
        MonitoredAppointment monitoredAppointment = AppointmentArrivalMonitoringManager.getCurrentAppointment(context);
        if (monitoredAppointment == null) {
            return false;
        }
        // Wrapping the candidate the same way gives both sides the same CSN, start time, geofence
        // and beacon getters.
        MonitoredAppointment candidateAppointment = new MonitoredAppointment(appointment, Session.getLocalUserIndex());
        if (!monitoredAppointment.getCsn().equals(candidateAppointment.getCsn()) || !monitoredAppointment.getAppointmentStartTime().equals(candidateAppointment.getAppointmentStartTime())) {
            return false;
        }
        // When the monitored appointment has geofence coordinates, the match rests only on exact
        // latitude and longitude equality with the candidate's geofence. Beacon data is not
        // consulted.
        if (hasLocationCoordinates(monitoredAppointment)) {
            if ((candidateAppointment.getGeofence() == null || monitoredAppointment.getGeofence() == null || monitoredAppointment.getGeofence().getLatitude() != candidateAppointment.getGeofence().getLatitude() || monitoredAppointment.getGeofence().getLongitude() != candidateAppointment.getGeofence().getLongitude()) ? false : true) {
                return true;
            }
            return false;
        } else if (!hasLocationAddress(monitoredAppointment)) {
            return false;
        } else {
            String iBeaconUuid = monitoredAppointment.getIBeaconUuid();
            String otherIBeaconUuid = candidateAppointment.getIBeaconUuid();
            if (TextHelper.isNullOrEmpty(iBeaconUuid)) {
                return false;
            }
            // UUIDs must both be present and equal, ignoring case.
            if (TextHelper.isNullOrEmpty(otherIBeaconUuid) || !iBeaconUuid.equalsIgnoreCase(otherIBeaconUuid)) {
                return false;
            }
            String iBeaconMajor = monitoredAppointment.getIBeaconMajor();
            String otherIBeaconMajor = candidateAppointment.getIBeaconMajor();
            // Major rules: both empty matches; monitored set but candidate empty fails; monitored
            // empty but candidate set matches; both set must be equal ignoring case before minor
            // is checked. For example, monitored "" with candidate "12" matches, and monitored
            // "12" with candidate "" fails.
            if (TextHelper.isNullOrEmpty(iBeaconMajor) && TextHelper.isNullOrEmpty(otherIBeaconMajor)) {
                return true;
            }
            if (!TextHelper.isNullOrEmpty(iBeaconMajor) && TextHelper.isNullOrEmpty(otherIBeaconMajor)) {
                return false;
            }
            if (TextHelper.isNullOrEmpty(iBeaconMajor) && !TextHelper.isNullOrEmpty(otherIBeaconMajor)) {
                return true;
            }
            if (!iBeaconMajor.equalsIgnoreCase(otherIBeaconMajor)) {
                return false;
            }
            String iBeaconMinor = monitoredAppointment.getIBeaconMinor();
            String otherIBeaconMinor = candidateAppointment.getIBeaconMinor();
            // Minor follows the same rules as major. Equal minors end in a match.
            if (TextHelper.isNullOrEmpty(iBeaconMinor) && TextHelper.isNullOrEmpty(otherIBeaconMinor)) {
                return true;
            }
            if (!TextHelper.isNullOrEmpty(iBeaconMinor) && TextHelper.isNullOrEmpty(otherIBeaconMinor)) {
                return false;
            }
            if (TextHelper.isNullOrEmpty(iBeaconMinor) && !TextHelper.isNullOrEmpty(otherIBeaconMinor)) {
                return true;
            }
            if (iBeaconMinor.equalsIgnoreCase(otherIBeaconMinor)) {
                return true;
            }
            return false;
        }
    }

    public static void setArrivalMonitoringEnabled(boolean enabled) {
        // Writes the key that isArrivalMonitoringEnabled reads on this API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PreferenceStore.setSystemBoolean(AuthState.getArrivalMonitoringKeyQ(), enabled);
        } else {
            PreferenceStore.setSystemBoolean(AuthState.getArrivalMonitoringKey(), enabled);
        }
    }

    public static boolean isLocationTrackingEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return PreferenceStore.getSystemBooleanOrDefault(AuthState.getLocationTrackingKeyQ(), false);
        }
        return PreferenceStore.getSystemBooleanOrDefault(AuthState.getLocationTrackingKey(), false);
    }

    public static boolean hasArrivalAccess(PatientAccess patientAccess) {
        if (patientAccess == null) {
            return false;
        }
        // Both the GEOLOCATIONSELFARRIVAL and the APPTREVIEW feature must be on for the patient at
        // this access's index. A null access gives false.
        return Session.patientAtHasFeature("GEOLOCATIONSELFARRIVAL", patientAccess.getIndex()) && Session.patientAtHasFeature("APPTREVIEW", patientAccess.getIndex());
    }
}
