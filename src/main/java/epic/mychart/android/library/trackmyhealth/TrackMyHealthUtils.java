/*
 * Static helpers for the track-my-health screens. They cover parsing with -1 fallbacks, reading
 * colors and warning-range checks, a stored chart range position, and lookups against the
 * session's cached flowsheet readings. getExistingReadingKeys and getReadingsForDate both read the
 * same Session reading list by episode id, and isDateAvailable and startAddReadingActivity build
 * on them. The Google Fit helpers choose the connect button title and, when sync is on, prompt
 * about data types missing from the enabled, disabled and saved-disabled sets, passing the answer
 * to SyncPromptListener.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ChartTimeRange;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.googlefit.GoogleFitInfo;
import epic.mychart.android.library.googlefit.GoogleFitJobScheduler;
import epic.mychart.android.library.googlefit.GoogleFitLinksFragment;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrackMyHealthUtils {

    /**
     * A failed parse yields -1.0, the same value that the input "-1" produces. For example, "2.5"
     * gives 2.5 and "abc" gives -1.0.
     */
    static double parseDoubleOrDefault(String increment) {
        double result;
        try {
            result = Double.valueOf(increment);
        } catch (NumberFormatException e) {
            result = -1.0;
        }
        return result;
    }

    /**
     * Integer.valueOf accepts only whole decimal numbers, so "12" gives 12 while "1.5" or "x"
     * gives -1.
     */
    static int parseIntOrDefault(String id) {
        int result;
        try {
            result = Integer.valueOf(id);
        } catch (NumberFormatException e) {
            result = -1;
        }
        return result;
    }

    /**
     * ReadingFocusListener applies this color when a field gains focus, replacing the range color
     * shown after entry.
     */
    static int getNormalColor(Context context) {
        return ViewUtils.getColorSafe(context, R.color.wp_tmh_normal);
    }

    /**
     * One preference key holds the position for every flowsheet. When nothing is saved, the
     * default is the month range's position, which itself depends on hasExternalLinks.
     */
    public static int getRangePosition(boolean hasExternalLinks) {
        return PreferenceStore.getSystemInt("epic.mychart.android.library.trackmyhealth.FlowsheetDetailFragment#KEY_RANGE_POSITION", ChartTimeRange.MONTH.getPosition(hasExternalLinks));
    }

    static void setRangePosition(int rangePosition) {
        PreferenceStore.setSystemInt("epic.mychart.android.library.trackmyhealth.FlowsheetDetailFragment#KEY_RANGE_POSITION", rangePosition);
    }

    /**
     * Blank input returns false before any parsing. Otherwise anything Double.parseDouble accepts
     * counts as numeric, including "1e3", "NaN" and "Infinity".
     */
    public static boolean isNumeric(String input) {
        if (StringUtils.isBlank(input)) {
            return false;
        }
        try {
            Double.parseDouble(input);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static int getBlackColor(Context context) {
        return ViewUtils.getColorSafe(context, R.color.wp_Black);
    }

    /**
     * A date is available when no non-editable reading already has the same key. The key is the
     * calendar day for day-entry flowsheets and the day plus minute otherwise. Fields come from a
     * calendar in the format locale, the same way getExistingReadingKeys builds its keys, so the
     * two match.
     */
    static boolean isDateAvailable(Flowsheet flowsheet, Date date) {
        Calendar formatCalendar = Calendar.getInstance(LocaleUtil.getFormatLocale());
        formatCalendar.setTime(date);
        int year = formatCalendar.get(Calendar.YEAR);
        int month = formatCalendar.get(Calendar.MONTH);
        int day = formatCalendar.get(Calendar.DAY_OF_MONTH);

        Set<Long> usedKeys = getExistingReadingKeys(flowsheet);
        // With no cached reading list the date is reported as unavailable.
        if (usedKeys == null) {
            return false;
        }
        if (flowsheet.isDayEntry()) {
            return !usedKeys.contains((long) MyChartDateUtil.encodeDate(year, month, day));
        } else {
            // Seconds are dropped, so readings at 9:15:10 and 9:15:50 share one key.
            int hour = formatCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = formatCalendar.get(Calendar.MINUTE);
            return !usedKeys.contains(MyChartDateUtil.encodeDateTime(year, month, day, hour, minute));
        }
    }

    /**
     * Readings outside the warning range get the abnormal color and all others get black.
     */
    static int getReadingColor(Context context, boolean isOutOfRange) {
        return isOutOfRange ? getAbnormalColor(context) : getBlackColor(context);
    }

    static int getAbnormalColor(Context context) {
        return ViewUtils.getColorSafe(context, R.color.wp_tmh_abnormal);
    }

    /**
     * Each bound counts only when the row has it, and the comparisons are strict. With a warning
     * max of 140, a value of 140 is in range and 141 is out. A row with neither bound never
     * reports out of range.
     */
    static boolean isOutOfRange(double value, FlowsheetRow row) {
        if (row.hasWarningMaxValue() && value > row.getWarningMaxValue()) {
            return true;
        }
        if (row.hasWarningMinValue() && value < row.getWarningMinValue()) {
            return true;
        }
        return false;
    }

    /**
     * Converts the int code through DataType.toDataType, then accepts only systolic or diastolic.
     */
    public static boolean isBloodPressureType(int type) {
        return isBloodPressureType(DataType.toDataType(type));

    }

    public static boolean isBloodPressureType(DataType type) {
        return type == DataType.SYSTOLIC || type == DataType.DIASTOLIC;
    }

    /**
     * Collects one reading per row id for the date. Day-entry flowsheets match any time on the
     * same day, and others need the same moment. The method returns an empty map, not null, when
     * the session has no readings.
     */
    static HashMap<String, FlowsheetReading> getReadingsForDate(Flowsheet flowsheet, Date date) {
        boolean isDayEntry = flowsheet.isDayEntry();
        HashMap<String, FlowsheetReading> result = new HashMap<>();
        List<FlowsheetReading> readings = Session.getFlowsheetReadings(flowsheet.getEpisodeId());
        if (readings == null || readings.isEmpty()) {
            // There were no readings at all.
            return result;
        }
        // Walk backwards from the last reading; matching readings are contiguous.
        boolean foundReadings = false;
        // Trace with readings [Mon, Tue a, Tue b, Wed] and Tuesday as the date: i=3 is skipped,
        // i=2 and i=1 are added, and i=0 ends the walk. Because the walk runs backwards, when two
        // matches share a row id the one with the lower index is put last and wins.
        for (int i = readings.size() - 1; i >= 0; i--) {
            FlowsheetReading reading = readings.get(i);
            if (matchesDate(date, reading.getInstantTaken(), isDayEntry)) {
                result.put(reading.getRowId(), reading);
                foundReadings = true;
            } else if (foundReadings) {
                // No need to keep searching.
                return result;
            }
        }
        // We got all the values, so return.
        return result;
    }

    static void startAddReadingActivity(Fragment fragment, Flowsheet flowsheet, Date date) {
        // Read-only follows from isDateAvailable, so a date that already holds a non-editable
        // reading opens read-only, as does a session with no reading list. Readings already on
        // that date are still passed in the intent.
        boolean isDateReadOnly = !isDateAvailable(flowsheet, date);
        HashMap<String, FlowsheetReading> values = getReadingsForDate(flowsheet, date);

        Intent intent = AddFlowsheetReadingsActivity.createIntent(fragment.getContext(), flowsheet, date, values, isDateReadOnly);
        // Callers look for the result using FlowsheetDetailFragment.ADD_READING_REQUEST_CODE.
        fragment.startActivityForResult(intent, FlowsheetDetailFragment.ADD_READING_REQUEST_CODE);
    }

    private static boolean matchesDate(Date date, Date readingDate, boolean isDayEntry) {
        if (isDayEntry) {
            return MyChartDateUtil.isSameDay(date, readingDate);
        } else {
            return MyChartDateUtil.isSameMoment(date, readingDate);
        }
    }

    /**
     * Only non-editable readings produce keys, so editable readings never make a date unavailable.
     * The method returns null instead of an empty set when the session has no list. Day keys are
     * widened to long so both kinds of key fit the same set.
     */
    private static Set<Long> getExistingReadingKeys(Flowsheet flowsheet) {
        List<FlowsheetReading> readings = Session.getFlowsheetReadings(flowsheet.getEpisodeId());
        if (readings == null) {
            return null;
        }

        boolean isDayEntry = flowsheet.isDayEntry();
        Set<Long> keys = new HashSet<>();
        for (FlowsheetReading reading : readings) {
            if (reading.isEditable()) {
                continue;
            }
            Date date = reading.getInstantTaken();
            Calendar formatCalendar = Calendar.getInstance(LocaleUtil.getFormatLocale());
            formatCalendar.setTime(date);
            int year = formatCalendar.get(Calendar.YEAR);
            int month = formatCalendar.get(Calendar.MONTH);
            int day = formatCalendar.get(Calendar.DAY_OF_MONTH);

            if (isDayEntry) {
                keys.add((long) MyChartDateUtil.encodeDate(year, month, day));
            } else {
                int hour = formatCalendar.get(Calendar.HOUR_OF_DAY);
                int minute = formatCalendar.get(Calendar.MINUTE);
                keys.add(MyChartDateUtil.encodeDateTime(year, month, day, hour, minute));
            }
        }
        return keys;
    }

    static Date getReadingDate(Flowsheet flowsheet, String readingId) {
        // Returns the date stored under the given id in the session's last-readings map for this
        // episode, or null when the map or the entry is absent. ReadingFocusListener passes a
        // row's units as the id.
        Map<String, Date> lastReadings = Session.getFlowsheetLastReadings(flowsheet.getEpisodeId());
        if (lastReadings == null) {
            return null;
        }
        return lastReadings.get(readingId);
    }

    /**
     * Gets the string resource for the Google Fit Link button
     */
    static int getGoogleFitTitleResId(GoogleFitJobScheduler googleFitClient, GoogleFitInfo info) {
        // Chooses the manage-connections title when this device syncs or any other device is
        // linked. GoogleFitInfoCallback removes this device from the linked list beforehand, so
        // the list counts only other devices.
        boolean canClear = googleFitClient.isSyncEnabled();
        boolean isLinkedToOthers = !info.getLinkedDevices().isEmpty();

        return (canClear || isLinkedToOthers) ? R.string.wp_track_my_health_manage_connections : R.string.wp_connect_to_google_fit;
    }

    /**
     * Checks to see if there are any new, unsynced rows that could have data to sync from Google Fit.
     * If so, prompt the user to see if they want them automatically included in syncing.
     */
    static void showNewRowsSyncPrompt(Context context, final GoogleFitJobScheduler googleFitClient, GoogleFitInfo googleFitInfo, Map<Integer, String> titles, final ReadingCallback callback) {
        if (!googleFitClient.isSyncEnabled()) {
            // If they have never synced with Google Fit, don't do this.
            return;
        }
        // Each value from getDecimals counts as new only when containsType finds it in none of the
        // three sources. The matching title is looked up by the same int. Titles are collected in
        // a set, so duplicate names appear once in the message.
        int[] syncedTypes = googleFitClient.getEnabledRows();
        int[] disabledTypes = googleFitClient.getDisabledRows();
        Set<String> newRows = new HashSet<>();
        Set<Integer> newRowsTypes = new HashSet<>();
        for (int decimal : googleFitInfo.getDecimals()) {
            if (!containsType(decimal, syncedTypes, disabledTypes)) {
                newRows.add(titles.get(decimal));
                newRowsTypes.add(decimal);
            }
        }

        if (!newRows.isEmpty()) {
            String appName = MyChartManager.getApplicationName(context);
            String manageConnectionsTitle = context.getString(R.string.wp_track_my_health_manage_connections);
            String rowNames = joinListNames(context, newRows);
            String message = context.getString(R.string.wp_google_fit_new_rows_available_to_sync, rowNames, appName, manageConnectionsTitle);
            String positive = context.getString(R.string.wp_google_fit_new_rows_available_to_sync_positive);
            String negative = context.getString(R.string.wp_google_fit_new_rows_available_to_sync_negative);
            SyncPromptListener listener = new SyncPromptListener(callback, newRowsTypes);
            // The non-cancelable dialog forces a choice. The negative answer saves the types as
            // disabled so they are not offered again, and the positive answer calls
            // callback.onRefresh.
            DialogUtils.showYesNoAlert(context, "", message, positive, negative, listener).setCancelable(false);
        }
    }

    /**
     * Joins the names with the locale's primary list separator. Because the input is a HashSet,
     * the order of the names is not fixed.
     */
    private static String joinListNames(Context context, Set<String> names) {
        return TextHelper.joinStrings(names, CustomStrings.getString(context, CustomStrings.StringType.ListSeparatorPrimary));
    }

    /**
     * Returns true on the first match across the enabled array, the disabled array and the saved
     * disabled set, in that order, skipping null or empty arrays. The saved set is loaded on every
     * call, so types saved by SyncPromptListener's negative answer count right away.
     */
    private static boolean containsType(int dataType, int[] activeRows, int[] inactiveRows) {
        if (activeRows != null && activeRows.length > 0) {
            for (int type : activeRows) {
                if (type == dataType) {
                    return true;
                }
            }
        }
        if (inactiveRows != null && inactiveRows.length > 0) {
            for (int type : inactiveRows) {
                if (type == dataType) {
                    return true;
                }
            }
        }
        Set<Integer> disabledRows = GoogleFitLinksFragment.loadDisabledRows();
        for (Integer type : disabledRows) {
            if (type == dataType) {
                return true;
            }
        }
        return false;
    }
}
