package epic.mychart.android.library.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.location.models.MonitoredAppointment;
import epic.mychart.android.library.location.services.AppointmentArrivalService;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This Manager facilitates scheduling, rescheduling, or canceling an
 * Appointment Arrival monitor.
 *
 */
public class AppointmentArrivalMonitoringManager extends BroadcastReceiver {

    private static final String INTENT_APPOINTMENT = "appt";
    private static final String INTENT_SNOOZE = "apptsnooze";
    // Request code of the snooze alarm's pending intent.
    private static final String CSN_INVERSE = "766693";

    /**
     * Ensure the provided appointment is monitored according to its
     * {@link MonitoredAppointment#getMonitoringState} value.
     * @param context       The current context.
     * @param appt          The appointment to be monitored.
     */
    public static void saveAndScheduleAppointment(Context context, MonitoredAppointment appt) {
        // The state is read before saving, so the alarm or service choice follows the state the
        // appointment arrived with.
        MonitoredAppointment.MonitoringState previousState = appt.getMonitoringState();
        AppointmentArrivalStore.getInstance().saveAppointment(context, appt);
        // Update alarm as needed
        if (previousState == MonitoredAppointment.MonitoringState.ALARM_MANAGER) {
            scheduleAlarm(context, appt);
        } else if (previousState == MonitoredAppointment.MonitoringState.ARRIVAL_WINDOW) {
            startArrivalServiceFor(context, appt);
        }
    }

    /**
     * Remove the provided appointment from monitoring and cancel its alarm (if any).
     * This will broadcast an intent to stop the appointment location service for the provided appointment.
     * @param context       The current context.
     * @param appt          The appointment to no longer monitor.
     */
    public static void removeAppointment(Context context, MonitoredAppointment appt) {
        AppointmentArrivalStore.getInstance().removeAppointment(context, appt);
        // Cancelling needs an equal pending intent, so the CSN and encrypted data must match those
        // used when scheduling.
        cancelAlarm(context, appt);
        broadcastStopMonitoring(context, appt);
    }

    /**
     * Reschedule all saved appointments from storage.
     * All stored appointments are read and cleared; those with an alarm are saved again and
     * have their alarm scheduled, and those within the arrival window are saved again and
     * have their arrival service started.
     * @param context       The current context.
     */
    public static void rescheduleAll(Context context) {
        // The store is emptied first, and only alarm and arrival window appointments are written
        // back; all others are dropped.
        List<MonitoredAppointment> appts = AppointmentArrivalStore.getInstance().getAndClearAppointments(context);
        MonitoredAppointment.MonitoringState previousState;

        for (MonitoredAppointment appt : appts) {
            previousState = appt.getMonitoringState();
            // Only update appointments that have saved alarms or are in the arrival window
            if (previousState == MonitoredAppointment.MonitoringState.ALARM_MANAGER) {
                AppointmentArrivalStore.getInstance().saveAppointment(context, appt);
                scheduleAlarm(context, appt);
            } else if (previousState == MonitoredAppointment.MonitoringState.ARRIVAL_WINDOW) {
                AppointmentArrivalStore.getInstance().saveAppointment(context, appt);
                startArrivalServiceFor(context, appt);
            }
        }
    }

    /**
     * Stop monitoring all stored appointments and clear them from storage.
     * This cancels each appointment's alarm, broadcasts a stop for each one and
     * cancels the snooze alarm.
     * @param context       The current context.
     */
    public static void clearAllAppointments(Context context) {
        List<MonitoredAppointment> appts = AppointmentArrivalStore.getInstance().getAndClearAppointments(context);

        // Remove each appointment and cancel its alarm
        for (MonitoredAppointment appt : appts) {
            if (appt != null) {
                removeAppointment(context, appt);
            }
        }
        // Runs even when the store was empty, so a leftover snooze alarm is still cancelled.
        cancelMonitoringAlarm(context);
    }

    /**
     * Stop monitoring the current user's appointment and cancel the snooze alarm.
     * @param context       The current context.
     */
    public static void stopAllMonitoring(Context context) {
        stopMonitoringForUser(context, null);
    }

    /**
     * Start the arrival service for the given appointment if there is a saved encrypted data for it.
     * @param context       The current context.
     * @param appt          The appointment for which to start the arrival service.
     */
    private static void startArrivalServiceFor(Context context, MonitoredAppointment appt) {
        String encryptedData = appt.getEncryptedData();
        if (!TextHelper.isNullOrEmpty(encryptedData)) {
            startArrivalService(context, encryptedData);
        }
    }

    /** Stop monitoring the current user's stored appointment.
     * @param context       The current context.
     * @param csnException  If not blank, the appointment is only stopped when its CSN matches this value.
     */
    public static void stopMonitoringForUser(Context context, String csnException) {
        String userId = getCurrentPatientId();

        // If the userId is null, we won't remove the appointment.
        // However we will still cancel any alarms for an old or invalid user
        if (!(TextHelper.isNullOrEmpty(userId))) {
            // With a blank csnException any stored appointment for the user is removed.
            stopMatchingAppointment(context, userId, csnException);
        }

        // Attempt to cancel anything tied to an old/nonexistent userId
        cancelMonitoringAlarm(context);
    }

    /**
     * Broadcast an intent to stop the appointment location service for the given appointment.
     * @param context       The current context.
     * @param appt          The appointment for which monitoring should stop.
     */
    private static void broadcastStopMonitoring(Context context, MonitoredAppointment appt) {
        Intent intentBroadcast = new Intent();

        // The receiver finds the appointment to stop through this encrypted data extra.
        intentBroadcast.putExtra("apptstop", appt.getEncryptedData());  // TODO: Can we include CSN here instead?
        intentBroadcast.setAction("epic.mychart.android.library.location.stopMonitoringAppointment");
        context.sendBroadcast(intentBroadcast);
    }

    /**
     * Schedule an alarm with the system's alarm manager according to the provided
     * appointment's arrival window.
     * @param context       The current context.
     * @param appt          The appointment for which to schedule an alarm.
     */
    private static void scheduleAlarm(Context context, MonitoredAppointment appt) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long arrivalWindowMillis = appt.getArrivalWindowBeginMillis();

        // RTC_WAKEUP with setExact fires at the wall clock time of the arrival window start even
        // if the device is asleep.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, arrivalWindowMillis,
                getAlarmPendingIntent(context, appt));
    }

    /**
     * Find the currently scheduled alarm for the given appointment in the system's alarm manager
     * and cancel it, if applicable.
     * @param context       The current context.
     * @param appt          The appointment for which to cancel the scheduled alarm.
     */
    private static void cancelAlarm(Context context, MonitoredAppointment appt) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // FLAG_CANCEL_CURRENT in the lookup also replaces a matching pending intent before
        // cancelling it.
        alarmManager.cancel(getAlarmPendingIntent(context, appt));
    }

    /**
     * Find the currently scheduled alarm in the system's alarm manager that is associated with
     * this manager's class as well as a snoozed appointment, then cancel it, if applicable.
     * @param context       The current context.
     */
    public static void cancelMonitoringAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // A null appointment still matches the snooze alarm, because extras are not compared when
        // matching pending intents; the request code and target class are what count.
        alarmManager.cancel(getSnoozePendingIntent(context, null));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String encryptedData = intent.getStringExtra(INTENT_APPOINTMENT);

        // Broadcasts without appointment data are ignored.
        if (!TextHelper.isNullOrEmpty(encryptedData)) {
            // Only need to trigger the service if it is not a snooze alarm
            if (intent.getBooleanExtra(INTENT_SNOOZE, false)) {
                // If we are starting work "later," we need to ask the manager if we should still do it
                MonitoredAppointment appt = new MonitoredAppointment(encryptedData);
                ArrivalMonitor.processArrival(context, appt);
            } else {
                startArrivalService(context, encryptedData);
            }
        }
    }

    /**
     * Create a pending intent based on a snooze event to be passed in an alarm's callback.
     * If a null appointment is passed into this method, no appointment extra is added.
     * This is used when canceling the snooze alarm.
     * @param context       The current context.
     * @param appt          The appointment for which the pending intent is associated.
     * @return              The pending intent for the snooze alarm.
     */
    private static PendingIntent getSnoozePendingIntent(Context context, MonitoredAppointment appt) {
        Intent intent = new Intent(context, AppointmentArrivalMonitoringManager.class);
        if (appt != null) {
            intent.putExtra(INTENT_APPOINTMENT, appt.getEncryptedData());
        }
        intent.putExtra(INTENT_SNOOZE, true);

        // Every snooze uses the same request code, so a new snooze replaces the last one and only
        // one snooze alarm exists at a time.
        return PendingIntent.getBroadcast(context, Integer.parseInt(CSN_INVERSE),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Fetch the monitored appointment of the current user, if any.
     * @param context       The current context.
     * @return              The monitored appointment, or null if there is no current user or no monitored appointment.
     */
    public static MonitoredAppointment getCurrentAppointment(Context context) {
        String userId = getCurrentPatientId();
        return TextHelper.isNullOrEmpty(userId) ? null : getMonitoredAppointment(context, userId, false);
    }

    /**
     * Create a pending intent to be passed in an alarm's callback.
     * @param context       The current context.
     * @param appt          The appointment for which the pending intent is associated.
     * @return              The pending intent for the appointment's alarm.
     */
    private static PendingIntent getAlarmPendingIntent(Context context, MonitoredAppointment appt) {
        Intent intent = new Intent(context, AppointmentArrivalMonitoringManager.class);
        intent.putExtra(INTENT_APPOINTMENT, appt.getEncryptedData());

        return PendingIntent.getBroadcast(context,
                (int) Long.parseLong(appt.getCsn()) % Integer.MAX_VALUE, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Return the stored appointments that are monitored by an alarm or within their arrival window.
     */
    public static List<MonitoredAppointment> getMonitoredAppointments(Context context) {
        List<MonitoredAppointment> appointments = AppointmentArrivalStore.getInstance().
                getStoredAppointments(context);
        List<MonitoredAppointment> monitoredAppointments = new ArrayList<>();

        for (MonitoredAppointment appt : appointments) {
            if (appt != null &&
                    (appt.getMonitoringState() == MonitoredAppointment.MonitoringState.ALARM_MANAGER ||
                            appt.getMonitoringState() == MonitoredAppointment.MonitoringState.ARRIVAL_WINDOW)) {
                monitoredAppointments.add(appt);
            }
        }
        return monitoredAppointments;
    }

    /**
     * Access the current user's Id
     */
    public static String getCurrentPatientId() {
        String userId = null;

        if (ContextProvider.getInstance().getOrganizationContext() != null &&
                ContextProvider.getInstance().getOrganizationContext().getOrganization() != null &&
                ContextProvider.getInstance().getOrganizationContext().getOrganization().getId() != null) {
            userId = ContextProvider.getInstance().getOrganizationContext().getOrganization().getId();
        }

        // Only the part before the first "-" is used.
        if (!TextHelper.isNullOrEmpty(userId)) {
            // For example an identifier of "abc-1" gives the user id "abc".
            userId = userId.split("-")[0];
        }
        return userId;
    }

    /**
     * Fetch the stored appointment for the given userId if it is monitored by an alarm or
     * within its arrival window.
     * @param context       The current context.
     * @param userId        The id of the user.
     * @param isEncrypted   If the userId String is encrypted or not.
     * @return              The monitored appointment, or null.
     */
    public static MonitoredAppointment getMonitoredAppointment(Context context, String userId, boolean isEncrypted) {
        MonitoredAppointment appt = AppointmentArrivalStore.getInstance().
                getAppointment(context, userId, isEncrypted);
        if (appt == null) {
            return null;
        }
        // Appointments that are stored but in any other state are treated as not monitored.
        if (appt.getMonitoringState() != MonitoredAppointment.MonitoringState.ALARM_MANAGER &&
                appt.getMonitoringState() != MonitoredAppointment.MonitoringState.ARRIVAL_WINDOW) {
            return null;
        }
        return appt;
    }

    /**
     * Removes the stored appointment for the given userId if the CSN filter is blank or matches it
     */
    private static void stopMatchingAppointment(Context context, String userId, String csnException) {
        MonitoredAppointment appt = AppointmentArrivalStore.getInstance().
                getAppointment(context, userId, false);

        // getCsn must not return null here when a non-blank filter is passed.
        if (appt != null && (StringUtils.isBlank(csnException) || appt.getCsn().equals(csnException))) {
            removeAppointment(context, appt);
        }
    }

    /**
     * Starts the {@link epic.mychart.android.library.location.services.AppointmentArrivalService} with the
     * MonitoredAppointment object's associated encrypted data.
     * @param encryptedData  The encrypted Appointment data to trigger the callback appointment for.
     */
    private static void startArrivalService(Context context, String encryptedData) {
        if (!TextHelper.isNullOrEmpty(encryptedData)) {
            MonitoredAppointment appt = new MonitoredAppointment(encryptedData);
            // Don't run the service if the appointment is in the past for some reason
            if (appt.getAppointmentStartMillis() < System.currentTimeMillis()) {
                return;
            }
            Intent service = new Intent(context, AppointmentArrivalService.class);
            service.putExtra(INTENT_APPOINTMENT, encryptedData);
            // From Android O a background start needs startForegroundService, and the service must
            // then call startForeground quickly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(service);
            } else {
                context.startForegroundService(service);
            }
        }
    }

    /**
     * Snooze the provided appointment. This will delay re-running the calculation of where the user
     * falls (inside the arrival window, outside of it, etc) for two minutes.
     * @param context       The current context.
     * @param appt          The appointment to snooze
     */
    public static void snoozeAppointment(Context context, MonitoredAppointment appt) {
        if (appt == null) {
            return;
        }
        // Snooze until 2 minutes from now
        long snoozeTime = System.currentTimeMillis() + 120000L;
        // Don't snooze past the appointment's start
        if (appt.getAppointmentStartMillis() < snoozeTime) {
            return;
        }
        // Mark the appointment as snoozed
        appt.setSnoozed(true);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, snoozeTime,
                getSnoozePendingIntent(context, appt));
    }
}
