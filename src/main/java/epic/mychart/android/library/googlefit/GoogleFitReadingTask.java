/*
 * Fetches Google Fit data points for one user over the last daysBack days on a background thread,
 * turns them into FlowsheetReading objects and reports them to a FetchCallback on the main thread.
 * doInBackground removes repeated data types, loads saved page tokens and calls fetchReadings once
 * per distinct REST request. fetchReadings gets a cached or refreshed access token, downloads JSON
 * through GoogleFitRestClient and parses the points, summing same-day steps and distance. Page
 * tokens gathered during the run collect in pageTokens and go to the callback. Last-reading time,
 * last-sync time and an auth-failure flag persist in PreferenceStore, and a missing token or a
 * second auth failure in a row for a data type cancels the scheduled sync job.
 */
package epic.mychart.android.library.googlefit;

import android.content.Context;
import android.os.AsyncTask;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.auth.GoogleAuthException;

import epic.mychart.android.library.trackmyhealth.DataType;
import epic.mychart.android.library.trackmyhealth.FlowsheetReading;
import epic.mychart.android.library.trackmyhealth.HealthDataSource;
import epic.mychart.android.library.trackmyhealth.RowValueType;
import epic.mychart.android.library.utilities.CommunityNotifier;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ThisDeviceStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask that fetches Google Fit readings in a background thread.
 */

class GoogleFitReadingTask extends AsyncTask<Void, Void, List<FlowsheetReading>> {
    private Context context;
    private String userId;
    private String authCode;
    private String clientID;
    private String clientSecret;
    /**
     * Number of days subtracted from now to get the start of the fetch window; the window ends at
     * the moment doInBackground runs.
     */
    private int daysBack;
    /**
     * Raw DataType values requested by the caller; may hold duplicates or both blood pressure
     * halves, which filterDataTypes reduces before fetching.
     */
    private int dataTypes[];
    /**
     * Unit strings keyed by DataType value, copied from the caller and passed to googleFitToCache
     * to convert each fetched value.
     */
    private final Map<Integer, String> unitMap = new HashMap<>();
    /**
     * Filled only during fetchReadings, either with a fresh token from ReadingNoteSaver when a
     * type had none or with the response's nextPageToken, and handed to the callback in
     * onPostExecute.
     */
    private final Map<Integer, String> pageTokens = new HashMap<>();
    private FetchCallback callback;

    interface FetchCallback {
        void onReadingsLoaded(List<FlowsheetReading> readings, Map<Integer, String> pageTokens);
        void onNoReadings();
    }

    /**
     * Copies unitMap into the task's own map, so later changes to the caller's map don't affect
     * this run. PreferenceStore is initialized here because the background methods read and write
     * it.
     */
    GoogleFitReadingTask(Context context, String userId, String authCode, String clientID, String clientSecret,
                         int daysBack, int dataTypes[], Map<Integer, String> unitMap,
                         FetchCallback callback) {
        this.context = context;
        this.userId = userId;
        this.authCode = authCode;
        this.clientID = clientID;
        this.clientSecret = clientSecret;
        this.daysBack = daysBack;
        this.dataTypes = dataTypes;
        this.unitMap.clear();
        this.unitMap.putAll(unitMap);
        this.pageTokens.clear();
        this.callback = callback;
        PreferenceStore.initialize(this.context);
    }

    /**
     * Returns a usable access token or an empty string. The cached value is split on the separator
     * into a token and an expiry in epoch milliseconds, and it is used only while now is at or
     * before that expiry. A value that doesn't split into exactly two parts, has a non-numeric
     * expiry or is expired falls through to a blocking refresh.
     */
    private String getAccessToken() {
        String token = ThisDeviceStore.getAtAndExpire(userId);
        String at = "";
        if (!StringUtils.isBlank(token)) {
            String[] parts = token.split("&&&");
            if (parts.length == 2) {
                try {
                    long expireMilliseconds = Long.parseLong(parts[1]);
                    if (Calendar.getInstance().getTimeInMillis() <= expireMilliseconds) {
                        at = parts[0];
                    }
                } catch (NumberFormatException nfe) {
                    at = "";
                }
            }
        }

        // no valid cached token, so refresh it (blocking)
        if (StringUtils.isBlank(at)) {
            // authCode is passed as the refresh-token argument; the value read through getLinkId
            // becomes the access token.
            LinkInfo info = GoogleFitRestClient.refreshAccessToken(clientID, clientSecret, authCode);
            at = info.getLinkId();

            // The token is cached only when it isn't blank and a positive getLastSyncTime value
            // comes with it; otherwise the next call refreshes again.
            if (!StringUtils.isBlank(at) && info.getLastSyncTime() > 0) {
                // Save the access_token and expires_in values
                GoogleFitManager.saveToken(context, userId, at, info.getLastSyncTime());
            }
        }
        return at;
    }

    @Override
    protected List<FlowsheetReading> doInBackground(Void... voids) {
        // Returning null here leads onPostExecute to call onNoReadings.
        if (StringUtils.isBlank(userId) || StringUtils.isBlank(authCode) || dataTypes == null || dataTypes.length == 0) {
            return null;
        }

        List<FlowsheetReading> readings = new ArrayList<>();
        Date today = new Date();
        Date startDate;

        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        // Example: with daysBack = 7 on the 10th at 14:30, startDate is the 3rd at 14:30, not the
        // start of that day.
        cal.add(Calendar.DATE, -daysBack);
        startDate = cal.getTime();

        // remove multiples from dataTypes
        int[] filteredDataTypes = filterDataTypes(dataTypes);

        // get the stored page token for each data type
        Map<Integer, String> savedPageTokens = ReadingNoteSaver.getPageTokens(userId, filteredDataTypes);

        // Data types that share the same REST request content are fetched only once, by whichever
        // type the set iteration reaches first, since one request returns the data for all of
        // them.
        Set<String> dataTypeRequests = new HashSet<>();
        for (int dataType : filteredDataTypes) {
            DataType dt = DataType.toDataType(dataType);
            if (dataTypeRequests.contains(dt.getGoogleFitRestRequestContent())) {
                continue;
            }

            dataTypeRequests.add(dt.getGoogleFitRestRequestContent());

            // go fetch the readings for each datatype
            String pageToken = savedPageTokens.get(dataType);
            // A type with no saved page token gets null here, which fetchReadings treats as blank
            // and answers by recording a fresh token.
            List<FlowsheetReading> readings_temp = fetchReadings(startDate, today, dataType, pageToken);
            readings.addAll(readings_temp);
        }

        // The last-sync time is saved even when no reading was fetched or every fetch failed.
        Calendar tz = Calendar.getInstance(LocaleUtil.getFormatLocale());
        saveLastSyncTime(userId, tz.getTimeInMillis());

        return readings;
    }

    /**
     * Preference key per user and type, e.g. user "abc" and type 5 give "Last Readingabc5".
     */
    private static String readingKey(String epicUserId, int dataType) {
        return ("Last Reading" + epicUserId + dataType);
    }

    private static String syncKey(String epicUserId) {
        return ("Last Sync" + epicUserId);
    }

    @Override
    protected void onPostExecute(List<FlowsheetReading> readings) {
        // Runs on the main thread; the callback receives the task's own pageTokens map.
        if (readings == null || readings.isEmpty()) {
            callback.onNoReadings();
        } else {
            callback.onReadingsLoaded(readings, pageTokens);
        }
    }

    /**
     * If the array of data types includes systolic but no diastolic, then systolic is removed.
     * Otherwise diastolic is removed, since it is read together with the systolic reading.
     *
     * @param dataTypes an array of all data types to remove multiples from.
     * @return the input array without multiple entries for the same data type.
     */
    private int[] filterDataTypes(int[] dataTypes) {
        // Collecting into a set also drops repeated values; the returned order follows HashSet
        // iteration, not the input order.
        Set<Integer> setToKeep = new HashSet<>();
        for (int dataType : dataTypes) {
            setToKeep.add(dataType);
        }

        // Examples: {SYSTOLIC, DIASTOLIC, STEPS} keeps SYSTOLIC and STEPS, because a systolic
        // fetch also yields diastolic readings; {SYSTOLIC, STEPS} keeps only STEPS; {DIASTOLIC}
        // becomes empty.
        if (setToKeep.contains(DataType.SYSTOLIC.getValue()) && !setToKeep.contains(DataType.DIASTOLIC.getValue())) {
            setToKeep.remove(DataType.SYSTOLIC.getValue());
        } else {
            setToKeep.remove(DataType.DIASTOLIC.getValue());
        }

        int[] arrToReturn = new int[setToKeep.size()];
        int index = 0;
        for (int val : setToKeep) {
            arrToReturn[index] = val;
            index++;
        }

        return arrToReturn;
    }

    /**
     * for code reuse -- sets up some of the reading's basic info
     */
    private FlowsheetReading buildReading(int dataType, long timeNanos, String source, boolean roundToDay) {
        // Despite the parameter name, timeNanos is applied as epoch milliseconds; callers pass the
        // endMilli value parsed from the response.
        FlowsheetReading jsonReading = new FlowsheetReading();

        jsonReading.setSource(HealthDataSource.GOOGLE_FIT);
        jsonReading.setDataType(dataType);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeNanos);

        // zero out the hour/min for our steps sum rounding.
        if (roundToDay) {
            // Daily-summed readings are moved to the start of their day, so every point of one day
            // gets the same instant and isSameDay can merge them.
            cal.set(Calendar.HOUR_OF_DAY, cal.getActualMinimum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
        }
        cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
        jsonReading.setInstantTaken(cal.getTime());

        jsonReading.setValueType(RowValueType.NUMERIC);

        // Summed readings carry no source text, since they combine points from several sources.
        if (!roundToDay && !StringUtils.isBlank(source)) {
            jsonReading.setText(TextHelper.trimOrEmpty(source));
        }

        return jsonReading;
    }

    private List<FlowsheetReading> fetchReadings(Date startDate, Date endDate,
                                                 int dataType, String currentPageToken) {
        List<FlowsheetReading> readings = new ArrayList<>();
        DataType d = DataType.toDataType(dataType);
        // Types with no Google Fit value type have nothing to parse, so no request is made.
        if (d.getGoogleFitValueType() == null) {
            return readings;
        }

        // get the access token
        String at = getAccessToken();
        if (StringUtils.isBlank(at)) {
            // Without a token the sync can't continue, so the job is cancelled and the user is
            // notified.
            resetSync();
            return readings;
        }

        if (StringUtils.isBlank(currentPageToken)) {
            pageTokens.put(dataType, ReadingNoteSaver.newPageToken());
        }

        // Grab this raw data from https
        String json = "";
        // Per-user, per-type flag recording that the previous fetch failed authentication.
        String infoKey = userId + dataType + "RandomFail";
        try {
            json = GoogleFitRestClient.fetchRestData(at, startDate, endDate, dataType, currentPageToken);
        } catch (GoogleAuthException rte) {
            // authentication problem: cancel the sync on the second failure in a row.
            if (PreferenceStore.getSystemBooleanOrDefault(infoKey, false)) {
                PreferenceStore.setSystemBoolean(infoKey, false);
                resetSync();
            } else {
                PreferenceStore.setSystemBoolean(infoKey, true);
            }
        } catch (Exception e) {
            // Network and other errors return no readings without touching the auth-failure flag.
            json = "";
        }

        // bail out of this API if the connection was not made.
        if (StringUtils.isBlank(json)) {
            return readings;
        }

        // Reset the Auth state status
        PreferenceStore.setSystemBoolean(infoKey, false);

        boolean fitnessDistance = d == DataType.DISTANCE_WALKING_RUNNING ? true : false;
        boolean fitnessSteps = d == DataType.STEP_COUNT ? true : false;
        boolean bloodPressure = d == DataType.SYSTOLIC ? true : false;

        // maxTime stays 0 unless some step or distance point was skipped below for re-fetching
        // over whole days; minTime starts at Long.MAX_VALUE so the first such point sets it.
        long maxTime = 0;
        long minTime = Long.MAX_VALUE;
        // Starts from the stored value, so the saved last-reading time never moves backwards.
        long newLastReadingTime = getLastReadingTime(userId, dataType);
        FlowsheetReading current_sum = null;
        FlowsheetReading previous_sum = null;

        try {
            JSONObject jsonObject = new JSONObject(json);

            // parse nextPageToken if possible
            if (jsonObject.has("nextPageToken")) {
                // A non-blank nextPageToken replaces the token recorded for this type, so the next
                // run continues from here.
                String npt = jsonObject.getString("nextPageToken");

                // save it for the next time through
                if (!StringUtils.isBlank(npt)) {
                    pageTokens.put(dataType, npt);
                }
            }

            JSONArray jsonArrayPoint = null;
            int size = 0;
            // Either array name is accepted; a response with neither yields no readings and saves
            // no last-reading time.
            if (jsonObject.has("point")) {
                jsonArrayPoint = jsonObject.getJSONArray("point");
                size = jsonArrayPoint.length();
            } else if (jsonObject.has("insertedDataPoint")) {
                jsonArrayPoint = jsonObject.getJSONArray("insertedDataPoint");
                size = jsonArrayPoint.length();
            }

            if (jsonArrayPoint == null) {
                return readings;
            }

            for (int i = 0; i < size; i++) {
                JSONObject nextJSONObject = jsonArrayPoint.getJSONObject(i);

                // skip over empty values
                String endTimeRaw = nextJSONObject.getString("endTimeNanos");
                if (endTimeRaw.length() <= 6) {
                    continue;
                }

                // The last six digits are dropped to turn nanoseconds into milliseconds, e.g.
                // "1700000000123456789" becomes 1700000000123; a value of six digits or fewer
                // can't hold a millisecond count and is skipped.
                String toParse = endTimeRaw.substring(0, endTimeRaw.length() - 6);
                long endMilli = Long.parseLong(toParse);
                // Points that end before the window start are ignored and don't advance the
                // last-reading time.
                if (endMilli < startDate.getTime()) {
                    continue;
                }

                // we should never assume these are added to the server in order, so we need to get the largest value manually.
                newLastReadingTime = Math.max(newLastReadingTime, endMilli);

                // if this is a "daily cumulative" type reading, store off the max and min for the batch and move on.
                if ((fitnessDistance || fitnessSteps) && !StringUtils.isBlank(currentPageToken)) {
                    // With a page token, only new points for cumulative types come back, so their
                    // time span is recorded and whole days are fetched again below to rebuild
                    // complete daily totals.
                    maxTime = Math.max(maxTime, endMilli);
                    minTime = Math.min(minTime, endMilli);
                    continue;
                }

                JSONArray jsonArray = nextJSONObject.getJSONArray("value");
                if (jsonArray.length() <= 0) {
                    continue;
                }

                JSONObject valObject = jsonArray.getJSONObject(0);

                // skipping some of the original JSON information -- this stuff isn't really used.
                String source = nextJSONObject.getString("originDataSourceId");

                int valueInt;
                double valueDouble;

                // Steps and distance readings are rounded to their day so same-day points can be
                // summed.
                current_sum = buildReading(dataType, endMilli, source, fitnessDistance || fitnessSteps);
                if (d.getGoogleFitValueType() == GoogleFitValueType.INTEGER_VALUE) {
                    valueInt = (int) d.googleFitToCache(valObject.getInt(GoogleFitValueType.INTEGER_VALUE.getValueTypeString()),
                            unitMap.get(d.getValue()));
                    current_sum.setNumericValue(valueInt);

                    // sum it up if distance or steps
                    if ((fitnessSteps) && previous_sum != null && isSameDay(previous_sum, current_sum)) {
                        previous_sum.setNumericValue(previous_sum.getNumericValue()
                                + current_sum.getNumericValue());
                        current_sum = previous_sum;
                        continue;
                    }

                    readings.add(current_sum);
                    previous_sum = current_sum;
                } else if (d.getGoogleFitValueType() == GoogleFitValueType.FLOAT_POINT_VALUE) {
                    valueDouble = valObject.getDouble(GoogleFitValueType.FLOAT_POINT_VALUE.getValueTypeString());
                    current_sum.setNumericValue(d.googleFitToCache(valueDouble, unitMap.get(d.getValue())));

                    // sum it up if distance or steps
                    if (fitnessDistance && previous_sum != null && isSameDay(previous_sum, current_sum)) {
                        previous_sum.setNumericValue(previous_sum.getNumericValue()
                                + current_sum.getNumericValue());
                    } else {
                        readings.add(current_sum);
                        previous_sum = current_sum;
                    }

                    // also stuff the diastolic in here if you're the systolic reading.
                    if (bloodPressure) {
                        // Systolic sits at index 0 of the value array and diastolic at index 1;
                        // the diastolic value is converted with the unit mapped for SYSTOLIC and
                        // gets its own reading at the same instant and source.
                        double valDouble2 = jsonArray.getJSONObject(1).getDouble(GoogleFitValueType.FLOAT_POINT_VALUE.getValueTypeString());
                        valDouble2 = DataType.DIASTOLIC.googleFitToCache(valDouble2, unitMap.get(d.getValue()));
                        FlowsheetReading current_diastolic = buildReading(DataType.DIASTOLIC.getValue(), endMilli, source, false);
                        current_diastolic.setNumericValue(valDouble2);
                        readings.add(current_diastolic);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error returns what was parsed so far, skipping both the whole-day re-fetch
            // and the save of the last-reading time.
            return readings;
        }

        if ((fitnessDistance || fitnessSteps) && maxTime > 0) {
            // The nested call passes a blank page token, so it records a fresh token for this type
            // before fetching, and its points can't set maxTime, which stops the recursion after
            // one level. Example: points at 08:00 on the 3rd and 19:00 on the 4th re-fetch from
            // the start of the 3rd to the end of the 4th.
            readings.addAll(fetchReadings(MyChartDateUtil.getStartOfDay(new Date(minTime)),
                    MyChartDateUtil.endOfDay(new Date(maxTime)), dataType, ""));
        }

        // save the last reading time
        saveLastReadingTime(userId, dataType, newLastReadingTime);
        return readings;
    }

    /**
     * Compares the rounded instants, so any two readings on the same calendar day match.
     */
    private boolean isSameDay(FlowsheetReading a, FlowsheetReading b) {
        return MyChartDateUtil.isSameDay(a.getInstantTaken(), b.getInstantTaken());
    }

    /**
     * cancelSync also clears the stored token for the job's linked id before the community
     * notification is sent.
     */
    private void resetSync() {
        (new GoogleFitJobScheduler(context)).cancelSync();
        CommunityNotifier.notifySyncReset(context);
    }

    /**
     * Returns 0 when no reading time has been saved for this user and type.
     */
    static long getLastReadingTime(String epicUserId, int dataType) {
        return PreferenceStore.getSystemLong(readingKey(epicUserId, dataType), 0);
    }

    private void saveLastReadingTime(String epicUserId, int dataType, long thisReading) {
        PreferenceStore.setSystemLong(readingKey(epicUserId, dataType), thisReading);
    }

    /**
     * Returns 0 when the user has never completed a sync run.
     */
    static long getLastSyncTime(String epicUserId) {
        return PreferenceStore.getSystemLong(syncKey(epicUserId), 0);
    }

    private void saveLastSyncTime(String epicUserId, long lastSyncTime) {
        PreferenceStore.setSystemLong(syncKey(epicUserId), lastSyncTime);
    }
}
