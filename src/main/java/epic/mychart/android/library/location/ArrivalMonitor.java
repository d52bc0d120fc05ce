package epic.mychart.android.library.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitra.patientengagement.core.session.ContextProvider;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.geolocation.IWPAppointment;
import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.location.activities.AppointmentArrivalCheckInActivity;
import epic.mychart.android.library.location.activities.AppointmentArrivalSetupActivity;
import epic.mychart.android.library.location.models.CheckInData;
import epic.mychart.android.library.location.models.LocationCheckInStatus;
import epic.mychart.android.library.location.models.MonitoredAppointment;
import epic.mychart.android.library.pushnotifications.PushNotificationHelper;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;
import epic.mychart.android.library.utilities.CommunityNotifier;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.UrlIntents;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The core internal manager for the client-side arrival monitoring functionality.
 * <p>
 * This class manages the registration of an appointment to be monitored, keeps track of whether a particular
 * appointment is actively being monitored, and clears out monitored appointments that have been arrived.
 */
public final class ArrivalMonitor {
    protected static final AtomicBoolean inProgress = new AtomicBoolean(false);
    private static final AtomicBoolean updateInProgress = new AtomicBoolean(false);
    private static ArrivalHandler arrivalHandler;
    private static ArrivalHandler defaultArrivalHandler = new ArrivalStoreListener();
    private static MonitoredAppointment pendingAppointment;
    private static CheckInListener checkInListener;
    private static UpdateListener updateListener = createUpdateListener();

    private static boolean monitoringPending = false;
    private static boolean updatePending = false;

    /**
     * Sets whether or not an update is in the process of occurring.
     *
     * @param inProgress Whether or not an update is in the process of occurring.
     */
    public static void setUpdateInProgress(boolean inProgress) {
        updateInProgress.set(inProgress);
    }

    /**
     * Processes a new user arrival.
     *
     * @param context Android application context.
     * @param monitoredAppointment Monitored appointment that triggered the arrival.
     */
    public static void processArrival(Context context, MonitoredAppointment monitoredAppointment) {
        // Clear the pending appointment.
        setPendingAppointment(null);

        // Auth state, foreground state and the org/user match are read once up front, so every
        // later branch decides on the same snapshot.
        WPAPIUserManager.AuthenticationStatus authenticationStatus = WPAPIUserManager.getAuthenticationStatus();

        // Get (and cache) auth info.
        final boolean isAuthenticated = authenticationStatus == WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED;
        final boolean inForeground = MyChartManager.isAppInForeground();

        String orgId = monitoredAppointment.getOrgId();
        String userFDI = monitoredAppointment.getFirstUserId();

        if (isAuthenticated) {
            // Only the first user of the current session is compared; a missing session, missing
            // user list or null first user gives null, which counts as the wrong user.
            String currentUserFDI = ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext()
                    .getUsers() != null && ContextProvider.getInstance().getOrganizationContext().getUsers().get(0) != null
                    ? ContextProvider.getInstance().getOrganizationContext().getUsers().get(0).getId()
                    : null;
            // Get (and cache) org/user info.
            final boolean correctOrg = !TextHelper.isNullOrEmpty(orgId) && PushNotificationHelper.isServerMatch(orgId);
            // Both identifiers must be non-empty before the case-insensitive compare; two empty
            // values never count as a match.
            final boolean correctUser = !TextHelper.isNullOrEmpty(currentUserFDI) && !TextHelper.isNullOrEmpty(userFDI) && currentUserFDI.equalsIgnoreCase(userFDI);


            // A wrong org always gets the wrong-provider notification. The right org with the
            // wrong user falls through both branches and shows nothing at all.
            if (inForeground) {
                if (correctOrg) {
                    if (correctUser) {
                        // Starting an activity straight from a non-activity context would need a
                        // new-task flag, so other contexts get a broadcast instead.
                        if (context instanceof AppCompatActivity || context instanceof Activity) {
                            // If we are on an activity, we should navigate to the check-in screen directly.
                            Intent patientModelIntent = createCheckInIntent(context, monitoredAppointment.getCsn(), monitoredAppointment.getDisplayTime(), monitoredAppointment.getPatient(),  AppointmentArrivalUtils.hasLocationAddress(monitoredAppointment),  true, monitoredAppointment);
                            if (patientModelIntent != null) {
                                context.startActivity(patientModelIntent);
                            }
                        } else {
                            // Create arrived broadcast.
                            Intent arrival = new Intent("epic.mychart.android.library.location.ARRIVED");
                            // Limiting the broadcast to this package keeps other apps from
                            // receiving the serialized appointment.
                            arrival.setPackage(context.getPackageName());
                            // The receiver reads the appointment back from the "appt" extra, so
                            // that key and the serialized form must stay in step with it.
                            arrival.putExtra("appt", monitoredAppointment.getEncryptedData());

                            // A null string permission specifically indicates that no permissions are required for the code
                            // to receive our arrival broadcast.
                            context.sendOrderedBroadcast(arrival, null);
                        }
                    }
                } else {
                    showArrivalNotification(context, orgId, monitoredAppointment, true);
                }
            } else {
                if (correctOrg) {
                    if (correctUser) {
                        // App is in the correct org and correct user.
                        showArrivalNotification(context, orgId, monitoredAppointment, false);
                    }
                } else {
                    showArrivalNotification(context, orgId, monitoredAppointment, true);
                }
            }
        } else {
            // A user who is not fully signed in always gets the plain arrival message, whatever
            // the org or user.
            showArrivalNotification(context, orgId, monitoredAppointment, false);
        }
    }

    /**
     * Attempts to set the updating state of the ArrivalMonitor.
     *
     * @return Whether or not the attempt to set the updating state was successful.
     */
    public static boolean tryBeginUpdate() {
        // Only one update runs at a time. Callers that lose this compare-and-set return without
        // doing anything, and finishUpdate is what clears the flag again.
        return updateInProgress.compareAndSet(false, true);
    }

    /**
     * Each qualifying patient's fetch runs asynchronously and shares the map, a loaded counter and
     * an error flag. The callback is expected to pick the next appointment once every patient has
     * reported.
     */
    private static void loadAppointments(final Context context) {

        // Only patients with arrival access get an entry, so the map size is how many callbacks to
        // wait for.
        final Map<Integer, ArrayList<Appointment>> patientAppointmentsMap = new ConcurrentHashMap<>();
        final AtomicInteger patientsLoadedCount = new AtomicInteger(0);
        final AtomicBoolean encounteredError = new AtomicBoolean(false);

        // Create a new map to load appointments for all patients
        for (int patientIndex = 0; patientIndex < Session.getPatientAccessCount(); patientIndex++) {
            PatientAccess currPatient = Session.getPatientAccess(patientIndex);
            if (AppointmentArrivalUtils.hasArrivalAccess(currPatient)) {
                patientAppointmentsMap.put(patientIndex, new ArrayList<Appointment>());
            }
        }

        // With no eligible patients no fetch would ever call back, so monitoring is stopped and
        // the update is finished here to release the in-progress flag.
        if (patientAppointmentsMap.size() > 0) {
            //Asynchronously load all appointments
            for (Integer patientIndex : patientAppointmentsMap.keySet()) {
                AppointmentService.loadFutureAppointmentsWithLimit(patientIndex, new AppointmentFetchCallback(patientAppointmentsMap, patientIndex, patientsLoadedCount, encounteredError, context));
            }
        } else {
            AppointmentArrivalMonitoringManager.stopAllMonitoring(context);
            finishUpdate(context, null);
        }
    }

    /**
     * Existing monitoring is dropped and the update is ended, so a failed load never leaves the
     * update flag stuck.
     */
    private static void handleServerError(Context context) {
        // Reset the monitoring state.
        AppointmentArrivalMonitoringManager.stopAllMonitoring(context);
        finishUpdate(context, null);

        // Only notify the user when not fully authenticated.
        final boolean isAuthenticated = WPAPIUserManager.getAuthenticationStatus() == WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED;
        // The toast is shown only when the user is not fully authenticated.
        if (!isAuthenticated) {
            Toast.makeText(context, R.string.wp_generic_servererror, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Notifies the {@link ArrivalMonitor} that an error has occurred while loading appointments.
     *
     * @param context Android {@link Context}.
     */
    static void handleFailure(Context context) {
        handleServerError(context);
    }

    /**
     * This picks one appointment across all patients. Within each patient's list only the first
     * eligible, non-blacklisted entry is considered, and it replaces the current pick only if it
     * is strictly earlier. On a tie the patient whose map key comes first wins.
     */
    static void findNextAppointment(Context context, Map<Integer, ArrayList<Appointment>> patientAppointmentsMap) {

        // Blacklisted appointments are matched by the fdiid value, while addToBlacklist stores the
        // value the caller passes in.
        Set<String> failedAppointments = PreferenceStore.getStringSetValue("wp_arrival_blacklist");
        Set<String> newBlacklist = new HashSet<>();

        // Find the soonest appointment and load it in the arrival manager.
        Appointment nextAppointment = null;
        int appointmentPatientId = -1;
        for (Integer patientIndex : patientAppointmentsMap.keySet()) {
            ArrayList<Appointment> patientAppointments = patientAppointmentsMap.get(patientIndex);
            for (Appointment appointment : patientAppointments) {
                // Skip black listed appointments.
                if (failedAppointments.contains(appointment.getCsn())) {
                    // Blacklisted entries that are still returned are carried into the new set.
                    // Entries no longer returned are dropped when the set is rewritten below.
                    newBlacklist.add(appointment.getCsn());
                    continue;
                }

                // Out of all appointments that are eligible for autocheckin and have not received a failure code from the server, keep searching the list of appointments for the one with the soonest time.
                if (AppointmentArrivalUtils.isArrivalEligible(appointment)) {
                    //Make sure the current appointment is sooner than any already-found appointments. If the current appointment is not sooner, continue to the next patient.
                    if (nextAppointment != null && !appointment.getDateTime().before(nextAppointment.getDateTime())) {
                        // The break ends this patient's scan as well: later entries for the same
                        // patient are not looked at once an eligible one has been seen.
                        break;
                    }
                    nextAppointment = appointment;
                    appointmentPatientId = patientIndex;
                    break;
                }
            }
        }

        // Reset the blacklist so we only remember failed appointments that are still in the system.
        PreferenceStore.setSystemStringSet("wp_arrival_blacklist", newBlacklist);

        // Old monitoring is stopped first. When nothing qualifies, nextAppointment is null and the
        // update ends without an appointment.
        AppointmentArrivalMonitoringManager.stopAllMonitoring(context);
        if (nextAppointment == null) {
            finishUpdate(context, null);
            return;
        }
        startArrivalForAppointment(context, nextAppointment, appointmentPatientId);
    }

    /**
     * Restarts the monitoring update using the current {@link UpdateListener}.
     *
     * @param context Android application context.
     */
    public static void restartMonitoring(Context context) {
        startUpdate(context, updateListener);
    }

    /**
     * Removes the appointment from monitoring and processes its arrival.
     *
     * @param context Android application context.
     * @param apt     Monitored appointment associated with the arrival.
     */
    public static void onAppointmentUpdated(Context context, MonitoredAppointment apt) {
        if (apt == null) {
            return;
        }
        // The appointment is removed from monitoring before processing so that a later monitoring
        // pass cannot fire it a second time.
        AppointmentArrivalMonitoringManager.removeAppointment(context, apt); //Remove appointment from the arrival monitor
        processArrival(context, apt);
    }

    /**
     * Shows the arrival notification and clears the in-progress flag.
     *
     * @param context              Android application context.
     * @param medURL               Organization identifier used to build the notification intent.
     * @param appointment          Monitored appointment that triggered the
     *                             notification.
     * @param notificationsEnabled Whether to show the wrong-provider message instead of the arrival message.
     */
    private static void showArrivalNotification(Context context, String medURL,
                                                MonitoredAppointment appointment,
                                                boolean notificationsEnabled) {
        String title = context.getString(R.string.app_name);
        String message = context
                .getString(notificationsEnabled ? R.string.wp_geofence_wrong_provider_error
                        : R.string.wp_geofence_correct_time_dwell_message);
        // The notification always reuses the same id, 199, with FLAG_UPDATE_CURRENT, so a newer
        // arrival replaces the previous notification instead of stacking.
        Intent notificationIntent = UrlIntents.createLaunchIntent(context, medURL, "");
        notificationIntent
                .putExtra("epic.mychart.android.library.device.notificationactivity#arrivedappt",
                        appointment.getEncryptedData());
        CommunityNotifier.showNotification(context, title, message, 199, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Clears the in-progress flag that isUpdatePending set.
        setInProgress(false);
    }

    /**
     * Sets up the creation of the {@link UpdateListener}.
     * @return A new UpdateListener.
     */
    private static UpdateListener createUpdateListener() {
        // Using a no-op listener in place of null means callers can always call didFinishUpdate
        // safely.
        return new NoOpUpdateListener();
    }

    /**
     * Sets the {@link MonitoredAppointment} that a user could arrive for.
     *
     * @param monitoredAppointment {@link MonitoredAppointment} that the
     *                             system needs to arrive for.
     */
    public static void setPendingAppointment(MonitoredAppointment monitoredAppointment) {
        pendingAppointment = monitoredAppointment;
    }

    /**
     * Sets whether or not the processing of the {@link MonitoredAppointment} is in
     * progress.
     *
     * @param inProgress Whether or not the processing of the {@link MonitoredAppointment}  is in progress.
     */
    public static void setInProgress(boolean inProgress) {
        ArrivalMonitor.inProgress.set(inProgress);
    }

    /**
     * Clears out the current {@link CheckInListener}.
     */
    public static void clearCheckInListener() {
        ArrivalMonitor.checkInListener = null;
    }

    /**
     * Marks the processing of a {@link MonitoredAppointment} as in progress.
     *
     * @return Whether processing was already in progress.
     */
    public static boolean isUpdatePending() {
        // This sets the flag as a side effect. A false return means the caller has just claimed
        // the processing slot and must later release it through setInProgress(false).
        return inProgress.getAndSet(true);
    }

    /**
     * Monitors for arrival at the specified appointment.
     *
     * @param context     Android application context.
     * @param appointment Appointment that the system needs to monitor for arrival for.
     * @param patientIndex Index of the patient associated with the appointment.
     */
    public static void startArrivalForAppointment(Context context, Appointment appointment, int patientIndex) {

        // finishUpdate is called before the arrival is handed off or scheduled, so the listener
        // hears about the appointment and the update flag is cleared first.
        MonitoredAppointment toRegister = new MonitoredAppointment(appointment, patientIndex);

        finishUpdate(context, toRegister);

        // A direct arrival needs all three: coordinates, a last known location inside the
        // appointment's area, and the arrival window being open. Otherwise the appointment is
        // saved and scheduled for later.
        final boolean needsDirectArrival = AppointmentArrivalUtils.hasLocationCoordinates(toRegister)
                && toRegister.isAtLocation(LocationHelper.getInstance(context).getLastLocation())
                && toRegister.isInArrivalWindow();

        // If the last known location already satisfies the appointment, hand it to the arrival handler directly.
        if (needsDirectArrival) {
            getArrivalHandler().onArrival(context, toRegister);
        } else {
            // This appointment will be registered as a monitored appointment.
            AppointmentArrivalMonitoringManager.saveAndScheduleAppointment(context, toRegister);
        }
    }

    /**
     * Sets the {@link ArrivalHandler} that should be used when the user has arrived at an appointment that is
     * being monitored for location-based autocheckin.
     *
     * @param arrivalHandler The {@link ArrivalHandler} that should be used.
     */
    public static void setArrivalHandler(ArrivalHandler arrivalHandler) {
        ArrivalMonitor.arrivalHandler = arrivalHandler;
    }

    /**
     * Starts monitoring for appointments which need location monitoring.
     *
     * @param context  Android application context.
     * @param listener {@link UpdateListener} that will receive the update once
     *                 the update
     *                 has completed.
     */
    public static void startUpdate(final Context context, final UpdateListener listener) {
        // If another update is already running this call is dropped, including its listener, which
        // is never called back.
        if (!tryBeginUpdate()) {
            return;
        }

        updateListener = listener;

        // Check authentication status
        WPAPIUserManager.AuthenticationStatus authenticationStatus = WPAPIUserManager.getAuthenticationStatus();
        final boolean isAuthenticated = authenticationStatus == WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED;

        // Every early exit below still calls finishUpdate, which clears the flag that
        // tryBeginUpdate set.
        if (!isAuthenticated) {
            finishUpdate(context, null);
            return;
        }

        int accessCount = Session.getPatientAccessCount();
        if (accessCount == 0) {
            finishUpdate(context, AppointmentArrivalMonitoringManager
                    .getCurrentAppointment(context));
            return;
        }

        // If location tracking is not enabled, we return immediately. Any update that queries
        // MyChart will not execute. The manager will only update the monitored appointment.
        if (WPAPIAppointmentLocationManager.accessResultForAppointmentMonitoring(context) != WPAccessResult.ACCESS_ALLOWED) {
            finishUpdate(context, AppointmentArrivalMonitoringManager.getCurrentAppointment(context));
            // The alarm is cancelled so that no new periodic updates are triggered while access is
            // denied.
            AppointmentArrivalMonitoringManager.cancelMonitoringAlarm(context);
            return;
        }

        // If there is a pending appointment for the current org and user, we will simply trigger its arrival immediately.
        if (pendingAppointment != null) {
            // Get user/org information.
            String orgId = pendingAppointment.getOrgId();
            String fdiid = pendingAppointment.getFirstUserId();
            String currentFdiId = ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext()
                    .getUsers() != null && ContextProvider.getInstance().getOrganizationContext().getUsers().get(0) != null
                    ? ContextProvider.getInstance().getOrganizationContext().getUsers().get(0).getId()
                    : null;

            // Get arrival information.
            final boolean correctOrg = !TextHelper.isNullOrEmpty(orgId) && PushNotificationHelper.isServerMatch(orgId);
            final boolean correctUser = !TextHelper.isNullOrEmpty(currentFdiId) && !TextHelper.isNullOrEmpty(fdiid) && currentFdiId.equalsIgnoreCase(fdiid);

            // A pending appointment is used once either way. On a match it is arrived at directly
            // and the update ends; on a mismatch it is discarded and a normal load continues.
            if (correctOrg && correctUser) {
                getArrivalHandler().onArrival(context, pendingAppointment);
                setPendingAppointment(null);
                finishUpdate(context, null);
                return;
            } else {
                setPendingAppointment(null);
            }
        }

        // Refresh the last known location when location permission is granted.
        if (AppointmentArrivalUtils.hasLocationPermission(context)) {
            LocationHelper.getInstance(context).requestLocationUpdates();
        }

        loadAppointments(context);
    }

    /**
     * Retrieves the {@link ArrivalHandler} that the {@link ArrivalMonitor} will
     * pass {@link MonitoredAppointment}s to.
     *
     * @return {@link ArrivalHandler} that should be notified when the user
     * has arrived for an appointment that is being monitored for arrival
     * by the {@link ArrivalMonitor}.
     */
    public static ArrivalHandler getArrivalHandler() {
        // With no handler set, arrivals go to the default ArrivalStoreListener.
        return arrivalHandler == null ? defaultArrivalHandler : arrivalHandler;
    }

    /**
     * Called by the ArrivalMonitor implementation to indicate that the update process is complete.
     *
     * @param context  Android application context.
     * @param apt      Monitored appointment with the closest arrival time.
     */
    public static void finishUpdate(Context context, MonitoredAppointment apt) {
        //Broadcast an update signal so that any listeners will know the service is no longer updating.
        Intent intent = new Intent("APPOINTMENT_ARRIVAL_MONITORED_APPOINTMENT_UPDATED");
        // The broadcast is sent before the flag is cleared and before the listener is called.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        setUpdateInProgress(false);

        if (updateListener != null) {
            updateListener.didFinishUpdate(apt);
        }
        // The listener gets one callback at most, because it is replaced with a no-op right after
        // use.
        updateListener = createUpdateListener();
    }

    public static LocationCheckInStatus getArrivalStatus(Context context) {
        // The checks run in this order on purpose: a granted permission always means enabled, even
        // when the tracking or monitoring settings are off.
        if (AppointmentArrivalUtils.hasLocationPermission(context)) {
            return LocationCheckInStatus.ENABLED;
        } else if (!AppointmentArrivalUtils.isLocationTrackingEnabled()) {
            return LocationCheckInStatus.ONBOARDING_NOT_SHOWN;
        } else if (AppointmentArrivalUtils.isArrivalMonitoringEnabled()) {
            return LocationCheckInStatus.MISSING_SETUP_REQUIREMENT;
        } else {
            return LocationCheckInStatus.DISABLED;
        }
    }

    /**
     * Resets the state of the current ArrivalMonitor
     */
    public static synchronized void resetState(Context context) {
        // A caller still waiting is told about the currently saved appointment so that it is not
        // left hanging.
        if (updateListener != null) {
            updateListener.didFinishUpdate(AppointmentArrivalMonitoringManager.getCurrentAppointment(context));
        }

        updateListener = createUpdateListener();
        monitoringPending = false;
        updatePending = false;

        setInProgress(false);
        setUpdateInProgress(false);
    }

    /**
     * Retrieves the {@link CheckInListener}.
     *
     * @return The {@link CheckInListener} that the user can set to listen for completion of check ins.
     */
    public static CheckInListener getCheckInListener() {
        return checkInListener;
    }

    /**
     * Stops current monitoring and starts monitoring the given {@linkplain Appointment}, showing the
     * arrival setup screen first when needed.
     *
     * @param context Android application context.
     * @param appointment Appointment to monitor.
     * @param patientIndex Index of the patient associated with the appointment.
     */
    public static void dispatchArrival(Context context, Appointment appointment, int patientIndex) {
        //Stop all monitoring before doing anything else.
        AppointmentArrivalMonitoringManager.stopAllMonitoring(context);

        if (appointment == null) {
            finishUpdate(context, null);
            return;
        }

        // The setup screen is shown only when tracking was never enabled and an activity can start
        // it. In that case the update is not finished here.
        final boolean showArrivalSetup = !AppointmentArrivalUtils.isLocationTrackingEnabled()
                && context instanceof Activity;

        if (showArrivalSetup) {
            context.startActivity(
                    AppointmentArrivalSetupActivity.createIntentForAppointment(context,
                            ContextProvider.getInstance().getUserContext(Session.getWebServer(), Session.getUser()),
                            appointment, patientIndex));
        } else if (!AppointmentArrivalUtils.hasLocationPermission(context)) {
            finishUpdate(context, null);
        } else {
            // Try to start the arrival location registration process.
            startArrivalForAppointment(context, appointment, patientIndex);
        }
    }

    /**
     * Creates an intent to navigate the user to the check-in screen using the specified identifying information.
     *
     * @param context          Android application Context.
     * @param fdiid            Identifier of the appointment to check in for.
     * @param when             Date and time of the appointment the user is checking into.
     * @param arrivalData      The {@link PatientAccess} of the patient whose arrival data needs to be updated.
     * @param canNavigateToMap Whether or not the patient model can navigate to the map.
     */
    public static Intent createCheckInIntent(Context context, String fdiid, Date when,
                                             PatientAccess arrivalData, boolean canNavigateToMap) {
        return createCheckInIntent(context, fdiid, when, arrivalData, canNavigateToMap, false, null);
    }

    /**
     * Creates an intent to navigate the user to the check-in screen using the specified identifying information.
     *
     * @param context          Android application Context.
     * @param fdiid            Identifier of the appointment to check in for.
     * @param when             Date and time of the appointment the user is checking into.
     * @param arrivalData      The {@link PatientAccess} of the patient whose arrival data needs to be updated.
     * @param canNavigateToMap Whether or not the patient model can navigate to the map.
     */
    public static Intent createCheckInIntent(Context context, String fdiid, Date when,
                                             PatientAccess arrivalData, boolean canNavigateToMap, boolean fromBackground, MonitoredAppointment monitoredAppointment) {
        CheckInData checkInData = new CheckInData(fdiid, when, arrivalData, canNavigateToMap, fromBackground, monitoredAppointment);
        return AppointmentArrivalCheckInActivity.createIntent(context, ContextProvider.getInstance().getPatientContext(Session.getWebServer(),
                Session.getUser(), arrivalData), checkInData);
    }

    /**
     * Adds an appointment identifier to the arrival blacklist and restarts monitoring.
     *
     * @param context Android application context.
     * @param csn     Identifier to add to the blacklist.
     */
    public static void addToBlacklist(Context context, String csn) {
        // The alarm is cancelled first, so that a scheduled run does not fire for the appointment
        // being blacklisted before the restart.
        AppointmentArrivalMonitoringManager.cancelMonitoringAlarm(context);

        // Add to the internal arrival blacklist.
        Set<String> blacklist = PreferenceStore
                .getStringSetValue("wp_arrival_blacklist");
        blacklist.add(csn);
        PreferenceStore.setSystemStringSet("wp_arrival_blacklist",
                blacklist);

        // The restart reuses whatever listener is currently stored, which after finishUpdate is a
        // no-op.
        restartMonitoring(context);
    }

    /**
     * Sets the {@link CheckInListener} that the user can set to listen for completion of check ins.
     *
     * @param checkInListener The {@link CheckInListener} that the user can set to listen for completion of check ins.
     */
    public static void setCheckInListener(CheckInListener checkInListener) {
        ArrivalMonitor.checkInListener = checkInListener;
    }

    /**
     * The interface used to respond to updates from the {@link ArrivalMonitor}. An implementation of this interface
     * can be provided when manually starting an update.
     */
    public interface UpdateListener {
        /**
         * Called when the {@link ArrivalMonitor} has finished its update process.
         *
         * @param apt The most recently registered Appointment, or null if no appointment has been registered.
         */
        void didFinishUpdate(IWPAppointment apt);
    }

    /**
     * The interface for responding to the arrival-handling process.
     */
    public interface ArrivalHandler {
        /**
         * Called when an {@link Appointment} has been determined to be arrived.
         *
         * @param context     Android {@link Context}.
         * @param appointment The {@link MonitoredAppointment} that can be arrived for.
         */
        void onArrival(Context context, MonitoredAppointment appointment);
    }

    /**
     * The interface for responding to the check-in process.
     */
    public interface CheckInListener {
        /**
         * Called when the user has completed the check in workflow.
         *
         * @param arrivalStatus Value indicating what state the checkin was left in.
         */
        void didFinishCheckInWorkflow(IWPAppointment.WPAppointmentArrivalStatus arrivalStatus);

        /**
         * Called when the user has cancelled the check in workflow.
         */
        void didCancelCheckInWorkflow();
    }
}
