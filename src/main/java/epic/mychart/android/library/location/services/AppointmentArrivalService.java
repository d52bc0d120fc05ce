/*
 * Runs as a foreground service that watches for the user arriving at appointment locations, using
 * a geofence for appointments with coordinates and a beacon region for ones with a location
 * address. Each start command carries one encoded appointment; the service first checks the last
 * known location, then registers a geofence or queues a beacon region, and schedules a
 * StopServiceTask at the latest start time seen so far. Arrivals go to the ArrivalMonitor handler
 * from three paths: the start check, geofence broadcasts routed back by ActionBroadcastReceiver,
 * and BeaconMonitorListener. State such as latestEndTime, pendingAppointment and the beacon
 * manager is shared across these calls and cleared in onDestroy.
 */
package epic.mychart.android.library.location.services;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import epic.mychart.android.library.R;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.location.LocationHelper;
import epic.mychart.android.library.location.models.MonitoredAppointment;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;
import epic.mychart.android.library.utilities.CommunityNotifier;
import epic.mychart.android.library.utilities.PermissionUtils;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

/**
 * A {@link Service} that continually updates the user's location for a specific time period and
 * handles sending notifications.
 */
public class AppointmentArrivalService extends Service implements BeaconConsumer {
    private final static String logTag = AppointmentArrivalService.class.getName();
    /**
     * Created with the instance but only registered in onCreate and unregistered in onDestroy; it
     * handles stop requests and geofence broadcasts.
     */
    private final BroadcastReceiver actionReceiver = new ActionBroadcastReceiver(this);

    private GeofencingClient geofencingClient;
    FusedLocationProviderClient locationClient;
    LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * Tracks whether startForeground has been called for the current start command; read by
     * stopIfIdle and by StopServiceTask on the Timer's thread.
     */
    AtomicBoolean isForeground = new AtomicBoolean(false);

    private BeaconManager beaconManager;
    private Notification foregroundNotification;
    private TimerTask stopTask;
    /**
     * Start time in millis of the latest-starting appointment being monitored; it stays 0 until a
     * stop task is scheduled, which is how stopIfIdle tells whether anything is still monitored.
     */
    private long latestEndTime;
    /**
     * Beacon appointment waiting for the beacon service to connect; onBeaconServiceConnect starts
     * its region and then clears it.
     */
    private MonitoredAppointment pendingAppointment;

    /**
     * Removes the geofence whose id is the appointment's encrypted org id, creating the client on
     * first use; without fine location permission nothing is removed.
     */
    private void removeGeofence(MonitoredAppointment appointment) {
        if (geofencingClient == null) {
            geofencingClient = LocationServices.getGeofencingClient(this);
        }

        // Remove the geofence if we have permission
        if (geofencingClient != null && PermissionUtils.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            List<String> geofences = new ArrayList<>();
            geofences.add(appointment.getEncryptedOrgId());
            geofencingClient.removeGeofences(geofences);
        }
    }

    /**
     * Undoes monitoring for one appointment: if it has a location address and the beacon manager
     * exists, its region is stopped; otherwise, if it has coordinates, its geofence is removed.
     * Location updates, the beacon binding and the foreground state are shared by all
     * appointments, so they are torn down only when this appointment's start time equals
     * latestEndTime.
     */
    private void stopMonitoring(MonitoredAppointment appointment) {
        // Stop the actively monitored apppointments
        if (AppointmentArrivalUtils.hasLocationAddress(appointment) && beaconManager != null) {
            Region region = createBeaconRegion(appointment);

            // Any exception from the beacon library is swallowed so the shared cleanup below still
            // runs.
            try {
                beaconManager.stopMonitoringBeaconsInRegion(region);
            } catch (Exception ignore) {
            }
        } else if (AppointmentArrivalUtils.hasLocationCoordinates(appointment)) {
            removeGeofence(appointment);
        }

        // Leave the foreground if this appointment has the latest end time being monitored
        if (appointment.getAppointmentStartMillis() == latestEndTime) {
            if (isForeground.get()) {
                stopForeground(true);
            }

            if (locationClient != null && locationCallback != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }

            if (beaconManager != null) {
                if (beaconManager.isBound(this)) {
                    beaconManager.unbind(this);
                }
                beaconManager.disableForegroundServiceScanning();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Client and callback are created once here and reused by addGeofence, stopMonitoring,
        // onDestroy and StopServiceTask.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationUpdateCallback(this);

        createLocationRequest();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("epic.mychart.android.library.location.stopMonitoringAppointment");
        intentFilter.addAction("epic.mychart.android.library.location.geolocationTriggered");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the registration in onCreate; the steps after it release location updates, the
        // pending stop timer and the beacon binding so none of them call back into a destroyed
        // service.
        unregisterReceiver(actionReceiver);

        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }

        if (stopTask != null) {
            stopTask.cancel();
            stopTask = null;
        }

        if (beaconManager != null) {
            if (beaconManager.isBound(this)) {
                beaconManager.unbind(this);
            }
            beaconManager.removeAllMonitorNotifiers();
            beaconManager = null;
        }

        foregroundNotification = null;
        pendingAppointment = null;
        geofencingClient = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reset on every start; it becomes true only after startForeground below, and stopIfIdle
        // checks it before stopping.
        setIsForeground(false);

        // A null intent, as on a sticky restart, or a missing or empty "appt" extra leaves nothing
        // to monitor.
        if (intent == null) {
            return stopIfIdle();
        }

        // Get the appointment
        MonitoredAppointment appointment = null;
        String appointmentString = intent.getStringExtra("appt");
        if (!TextHelper.isNullOrEmpty(appointmentString)) {
            appointment = new MonitoredAppointment(appointmentString);
        }

        if (appointment == null) {
            return stopIfIdle();
        }

        // Build the notification
        if (foregroundNotification == null) {
            // Built once, using the first appointment's beacon flag, and reused for later starts
            // and for beacon foreground scanning.
            foregroundNotification = CommunityNotifier.createForegroundNotification(this, AppointmentArrivalUtils.hasLocationAddress(appointment));
        }

        // Start the service in the foreground
        startForeground(18420, foregroundNotification);
        // Every startForeground call in these classes uses the same notification id, so each one
        // replaces the same notification.
        setIsForeground(true);

        // Check how the location should be monitored
        boolean hasLocationCoords = AppointmentArrivalUtils.hasLocationCoordinates(appointment);
        boolean hasBeacon = AppointmentArrivalUtils.hasLocationAddress(appointment);

        // Neither coordinates nor a beacon address means nothing to monitor; the service stops
        // only if no stop task is already scheduled.
        if (!hasLocationCoords && !hasBeacon) {
            return stopIfIdle();
        }

        if (hasLocationCoords) {
            // Check the current location to see if the user is at the appointment location
            Location location = LocationHelper.getInstance(this).getLastLocation();
            // If the last known location is already inside the appointment area during its arrival
            // window, arrival is reported at once and no geofence or stop timer is set up.
            if (appointment.isAtLocation(location) && appointment.isInArrivalWindow()) {
                ArrivalMonitor.getArrivalHandler().onArrival(this, appointment);
                return stopIfIdle();
            }

            // Otherwise a geofence and location updates are started, both only when fine location
            // permission is granted.
            addGeofence(appointment);
        }

        // Update the latest end time and schedule a task to stop the service when the appointment expires.
        long latestEnd = appointment.getAppointmentStartMillis();
        // Only a later start time reschedules the stop: with latestEndTime 1000, an appointment at
        // 800 keeps the existing task, while one at 1500 cancels it and schedules a new one for
        // 1500.
        if (latestEnd > latestEndTime) {
            if (stopTask != null) {
                stopTask.cancel();
            }

            // Each reschedule creates a new Timer whose thread runs StopServiceTask at the given
            // Date; a Date already in the past runs it right away.
            Timer timer = new Timer();
            stopTask = createStopTask();
            timer.schedule(stopTask, new Date(latestEnd));
            latestEndTime = latestEnd;
        }

        if (hasBeacon) {
            // Set up beacon scanning
            beaconManager = BeaconManager.getInstanceForApplication(this);
            if (beaconManager.isBound(this)) {
                beaconManager.unbind(this);
            }
            beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24"));
            // Scheduled scan jobs are turned off and scanning runs inside this foreground service
            // with the same notification, scanning for 1100 ms with no pause between background
            // scans.
            beaconManager.setEnableScheduledScanJobs(false);
            beaconManager.setBackgroundBetweenScanPeriod(0);
            beaconManager.setBackgroundScanPeriod(1100L);
            beaconManager.enableForegroundServiceScanning(foregroundNotification, 18420);
            beaconManager.bind(this);
            // A region can only be started once the bind has connected, so the appointment waits
            // here for onBeaconServiceConnect.
            pendingAppointment = appointment;
        }

        // START_STICKY asks the system to recreate the service if it is killed; that restart
        // arrives with a null intent.
        return START_STICKY;
    }

    private TimerTask createStopTask() {
        return new StopServiceTask(this);
    }

    /**
     * Returns START_NOT_STICKY in every case, and it is used as the start command's result.
     */
    private int stopIfIdle() {
        // Stops only when no stop task has ever been scheduled; otherwise the service keeps
        // running until StopServiceTask fires.
        if (latestEndTime == 0) {
            // If not yet in the foreground, start as a foreground service with a notification before stopping.
            if (isForeground.get()) {
                stopSelf();
            } else {
                startForeground(18420,
                        CommunityNotifier.createForegroundNotification(this, false));
                stopSelf();
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * Called by ActionBroadcastReceiver; the appointment comes from the "apptstop" extra, and a
     * null or empty extra is ignored.
     */
    final void handleStopMonitoring(Context context, Intent intent) {
        if (intent == null) return;

        // Get the appointment to stop monitoring
        String appointmentString = intent.getStringExtra("apptstop");

        if (TextHelper.isNullOrEmpty(appointmentString)) {
            return;
        }

        // Stop monitoring the appointment
        MonitoredAppointment appointment = new MonitoredAppointment(appointmentString);
        stopMonitoring(appointment);
    }

    /**
     * Creates a {@link PendingIntent} for handling geofence events
     *
     * @param appointment The {@link MonitoredAppointment} to create the {@link PendingIntent} for
     * @return a {@link PendingIntent} for handling geofence events
     */
    private PendingIntent createGeofencePendingIntent(MonitoredAppointment appointment) {
        Intent intent = new Intent("epic.mychart.android.library.location.geolocationTriggered");
        intent.setPackage(getPackageName());
        intent.putExtra("appt", appointment.getEncryptedData());
        // With request code 0 and FLAG_UPDATE_CURRENT every call returns the same PendingIntent,
        // with its "appt" extra replaced by the newest appointment; handleGeofenceEvent resolves
        // the appointment from the triggering geofence id instead.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Create a {@link Region} for monitoring a beacon from a {@link MonitoredAppointment}.
     *
     * @param appointment The {@link MonitoredAppointment} to create the region for.
     * @return The {@link Region} to monitor.
     */
    private Region createBeaconRegion(MonitoredAppointment appointment) {
        // The region's unique id is the appointment's encrypted data, which BeaconMonitorListener
        // turns back into a MonitoredAppointment on entry; an empty major or minor becomes a null
        // identifier, which matches any value.
        String id = appointment.getEncryptedData();
        Identifier id1 = Identifier.parse(appointment.getIBeaconUuid());
        Identifier id2 = TextHelper.isNullOrEmpty(appointment.getIBeaconMajor()) ? null : Identifier.parse(appointment.getIBeaconMajor());
        Identifier id3 = TextHelper.isNullOrEmpty(appointment.getIBeaconMinor()) ? null : Identifier.parse(appointment.getIBeaconMinor());
        return new Region(id, id1, id2, id3);
    }

    /**
     * Called by ActionBroadcastReceiver for geofence broadcasts. Errors are logged with a
     * localized message and dropped; only ENTER or DWELL transitions count, and only the first
     * triggering geofence is used, its request id looked up through
     * AppointmentArrivalMonitoringManager to get the appointment reported as arrived.
     */
    void handleGeofenceEvent(Context context, Intent intent) {
        if (intent == null) return;

        GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        if (event != null) {
            if (event.hasError()) {
                String errorMessage = getGeofenceErrorMessage(this, event.getErrorCode());
                Log.e(logTag, errorMessage);
                return;
            }

            int geofenceTransition = event.getGeofenceTransition();
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
                List<Geofence> triggeredGeofences = event.getTriggeringGeofences();

                if (triggeredGeofences.size() > 0) {
                    String id = triggeredGeofences.get(0).getRequestId();
                    MonitoredAppointment appointment = AppointmentArrivalMonitoringManager.getMonitoredAppointment(this, id, true);
                    ArrivalMonitor.getArrivalHandler().onArrival(context, appointment);
                }
            }
        }
    }

    /**
     * High-accuracy updates every 10 s and never faster than every 5 s; addGeofence starts them,
     * and they are delivered to LocationUpdateCallback on the calling thread's looper.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Maps the three named geofence status codes to their own strings; any other code gets the
     * generic message.
     */
    private static String getGeofenceErrorMessage(Context context, int errorCode) {
        Resources mResources = context.getResources();
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return mResources.getString(R.string.wp_geofence_not_available_error);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return mResources.getString(R.string.wp_geofence_too_many_fence_error);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return mResources.getString(R.string.wp_geofence_too_many_pendingintent_error);
            default:
                return mResources.getString(R.string.wp_geofence_generic_error);
        }
    }

    private void addGeofence(MonitoredAppointment appointment) {
        if (geofencingClient == null) {
            geofencingClient = LocationServices.getGeofencingClient(this);
        }

        if (geofencingClient != null && PermissionUtils.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
            builder.addGeofence(appointment.buildGeofencingRequest());

            // ENTER and DWELL initial triggers make the geofence fire right away if the device is
            // already inside it when it is added.
            builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_DWELL);

            // Start the geofence
            geofencingClient.addGeofences(builder.build(), createGeofencePendingIntent(appointment));

            // A SecurityException from missing location permission is swallowed, and the geofence
            // stays registered.
            try {
                // Start updating locations
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            } catch (SecurityException ignore) {}
        }
    }

    public void setIsForeground(boolean isForeground) {
        this.isForeground.set(isForeground);
    }

    /**
     * Runs after bind(this) connects; old notifiers are removed first so one connection has just
     * one listener reporting arrivals.
     */
    @Override
    public void onBeaconServiceConnect() {
        // Clear old instances of the monitor listener
        beaconManager.removeAllMonitorNotifiers();

        // Setup the monitoriing notifier to notify the ArrivalHandler when a beacon region is entered.
        BeaconMonitorListener listener = new BeaconMonitorListener(this, this);
        beaconManager.addMonitorNotifier(listener);

        // Start monitoring the pending appointment's beacon region
        if (pendingAppointment != null) {
            Region region = createBeaconRegion(pendingAppointment);

            try {
                beaconManager.startMonitoringBeaconsInRegion(region);
            } catch (Exception e) {
                // Failures to start monitoring are ignored
            }
            pendingAppointment = null; // Clear this once it was started so the same region doesn't get started twice.
        }
    }

    @Override
    public void onRebind(Intent intent) { }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }
}
