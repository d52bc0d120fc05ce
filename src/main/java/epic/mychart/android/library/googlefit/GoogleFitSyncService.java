/*
 * Runs one scheduled Google Fit sync. onStartJob copies the job's extras into fields and skips the
 * run if a one-time skip flag is set or if this linked ID last synced under ten minutes ago.
 * Otherwise it starts a GoogleFitReadingTask on the thread pool, giving it a JobSyncCallback that
 * carries the job's parameters. syncReadings pushes readings through GoogleFitManager using the
 * fields that onStartJob filled, so it depends on that call having run first. onStopJob cancels
 * the running task and asks for a retry.
 */
package epic.mychart.android.library.googlefit;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import epic.mychart.android.library.trackmyhealth.DataType;
import epic.mychart.android.library.trackmyhealth.FlowsheetReading;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.ThisDeviceStore;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Job service that reads Track My Health data for the linked Google Fit account and sends the readings to the server.
 */
public class GoogleFitSyncService extends JobService {
    /**
     * Kept so onStopJob can cancel the task; it is null before a start and after a cancel.
     */
    private GoogleFitReadingTask syncTask;
    private String serverUrl;
    String linkedId;
    private String timeZoneId;
    private boolean multiRow;
    /**
     * Maps row type to decimal places and is refilled from the extras on each start.
     */
    private final Map<Integer, Integer> decimalsByRow = new HashMap<>();
    private String refreshToken;
    private String clientId;
    private String clientSecret;
    private int maxSyncDays;
    private boolean wifiOnly;
    private int[] enabledRows;
    /**
     * Maps row type to unit, filled from the "unit" extra and handed to the reading task.
     */
    private final Map<Integer, String> rowUnits = new HashMap<>();

    @Override
    public boolean onStartJob(JobParameters params) {
        // The preference store must be initialized before the skip flag can be read.
        PreferenceStore.initialize(this);
        boolean skipSync = PreferenceStore.getSystemBooleanOrDefault(
                "epic.mychart.android.library.googlefit.GoogleFitJobScheduler#skipinitialsync", false);

        if (skipSync) {
            // The flag is cleared so that only one run is skipped and the next scheduled run
            // syncs.
            PreferenceStore.setSystemBoolean("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#skipinitialsync", false);
            jobFinished(params, false); // finish immediately but do not need to try to reschedule.
            return false;
        }

        // The linked ID is read before the recency check because the last sync time is looked up
        // by it.
        linkedId = params.getExtras().getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#linkedid", "");
        enabledRows = params.getExtras().getIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows");

        if (wasSyncedRecently()) {
            // We've synced too recently to sync again.
            jobFinished(params, false); // finish immediately but do not need to reschedule
            return false;
        }

        serverUrl = params.getExtras().getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#serverurl", "");
        timeZoneId = ThisDeviceStore.getOrCreateDeviceId();
        multiRow = params.getExtras().getInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#multirow", 0) != 0;
        decimalsByRow.clear();
        // Clearing first keeps entries from an earlier run from surviving into this one.
        decimalsByRow.putAll(parseDecimals(params.getExtras().getIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#decimals")));
        refreshToken = params.getExtras().getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#refreshtoken", "");
        clientId = params.getExtras().getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#clientid", "");
        clientSecret = params.getExtras().getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#clientsecret", "");
        // When extras are absent, the defaults are 90 days and Wi-Fi only on, with multirow left
        // off.
        maxSyncDays = params.getExtras().getInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#maxsyncdays", 90);
        wifiOnly = params.getExtras().getInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#wifionly", 1) != 0;
        parseRowUnits(params.getExtras().getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#unit", ""));
        startSyncTask(params);

        return true; // Work continuing on separate thread
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Try again if the sync is interrupted.
        if (syncTask != null) {
            syncTask.cancel(true);
            syncTask = null;
        }
        // Returning true asks JobScheduler to reschedule the interrupted job.
        return true;
    }

    private boolean wasSyncedRecently() {
        long lastSyncTime = GoogleFitReadingTask.getLastSyncTime(linkedId);
        // A zero time means no sync has been recorded for this ID, so the sync runs.
        if (lastSyncTime == 0L) {
            return false; // no prior sync time found
        }

        Calendar calendarLastSynced = Calendar.getInstance(LocaleUtil.getFormatLocale());
        calendarLastSynced.add(Calendar.MINUTE, -10); // go back 10 minutes from now
        Date lastSyncedTime = calendarLastSynced.getTime();
        // For example, with the time now 12:10 the cutoff is 12:00. A last sync at 12:05 is after
        // the cutoff, so this returns true and the run is skipped; one at 11:55 returns false.
        return lastSyncedTime.before(new Date(lastSyncTime));
    }

    private void startSyncTask(JobParameters params) {
        // The job parameters travel inside JobSyncCallback so later code can finish this job.
        syncTask = new GoogleFitReadingTask(this, linkedId, refreshToken, clientId, clientSecret, maxSyncDays,
                enabledRows, rowUnits, new JobSyncCallback(this, params));
        // Execute the read job on a thread pool instead of serially so that it doesn't have to wait for other sync
        // tasks that might be running.
        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void onSyncFinished() {
        // Nothing needs to happen once a sync finishes.
    }

    final void syncReadings(JobParameters params, List<FlowsheetReading> readings,
                            Map<Integer, String> rowUnits) {
        // The parameters and units are wrapped in JobResultCallback so the push's outcome can be
        // tied to this job.
        GoogleFitManager.pushReadings(serverUrl, timeZoneId, linkedId, multiRow, decimalsByRow, readings, wifiOnly,
                getEnabledRowNames(), false, new JobResultCallback(this, params, rowUnits));
    }

    private HashMap<Integer, Integer> parseDecimals(int[] decimals) {
        HashMap<Integer, Integer> decimalsByRow = new HashMap<>();
        if (decimals == null || decimals.length == 0) {
            return decimalsByRow;
        }

        // The array is read as pairs of row type and decimals, so [3,1,5,0] becomes {3=1, 5=0}.
        for (int i = 0; i < decimals.length; i += 2) {
            decimalsByRow.put(decimals[i], decimals[i + 1]);
        }

        return decimalsByRow;
    }

    private String getEnabledRowNames() {
        if (enabledRows == null || enabledRows.length == 0) {
            return "";
        }

        // Each int is converted to its DataType name and joined with ", ", giving "A, B" for two
        // rows; null or empty input returns "".
        StringBuilder sb = new StringBuilder(DataType.toDataType(enabledRows[0]).name());
        for (int i = 1; i < enabledRows.length; i++) {
            sb.append(", ").append(DataType.toDataType(enabledRows[i]).name());
        }

        return sb.toString();
    }

    /**
     * Parse a string of <row type>:<unit> into a map
     * @param unitListAsString String of row type mapped to unit.
     */
    private void parseRowUnits(String unitListAsString) {
        // For example, "5:kg:7:lb" yields {5=kg, 7=lb}. An empty string splits into one empty
        // element and adds nothing.
        String[] rowTypesAndUnits = unitListAsString.split(":");

        for (int i = 0; i < rowTypesAndUnits.length; i += 2) {
            // A trailing row type with no unit after it is dropped.
            if (i + 1 < rowTypesAndUnits.length) {
                try {
                    // A pair whose row type is not an integer is skipped without stopping the
                    // loop.
                    rowUnits.put(Integer.parseInt(rowTypesAndUnits[i]), rowTypesAndUnits[i + 1]);
                } catch (NumberFormatException ignore) {}
            }
        }
    }
}
