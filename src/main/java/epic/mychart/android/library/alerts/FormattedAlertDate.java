package epic.mychart.android.library.alerts;

import android.content.Context;

import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil.DateFormatType;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.Date;
import java.util.TimeZone;

/**
 *      A class for applying the correct logic for what is to be displayed in alert dates
 */
public class FormattedAlertDate implements IWPFormattedDate {

    /**
     * Null when built only from a preformatted date, or when the count rules skip formatting.
     */
    private String formattedDate;
    private String formattedTime;
    private boolean isTodayFlag;

    /**
     * Private constructor since this should not be created otherwise.
     */
    private FormattedAlertDate() { }

    /**
     * Creates a FormattedAlertDate from the existing formatted date string
     * @param alertFormattedDate  The string representation of the date to be displayed verbatim
     * @return  The new FormattedAlertDate
     */
    public static FormattedAlertDate fromFormattedDate(String alertFormattedDate) {
        FormattedAlertDate retVal = new FormattedAlertDate();
        retVal.formattedDate = alertFormattedDate;
        return retVal;
    }

    /**
     * Get the formatted date string representation
     * @return  The string representation to be displayed
     */
    @Override
    public String getFormattedDate() {
        return formattedDate;
    }

    @Override
    public String getFormattedTime(){
        return formattedTime;
    }

    @Override public boolean isToday() {
        return isTodayFlag;
    }

    /**
     * A basic public string request for the formatted date
     * @return  The string representation to be displayed
     */
    @Override
    public String toString() {
        return getFormattedDate();
    }

    /**
     * Format the alert date.
     *
     * @param context The context to use for the formatting
     */
    private FormattedAlertDate(Context context, DummyAlert alert, boolean fullDate) {

        // If we have a formatted date, then display that
        if (!TextHelper.isNullOrEmpty(alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.APP_FORMATTED_DATE))) {
            // A server-provided formatted date wins and is shown as is. Time and today stay unset.
            formattedDate = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.APP_FORMATTED_DATE);

        } else if (alert.getCount() == 1 || alert.getCount() == -1) {

            // Parse the date as an ISO first
            String dateString = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.DATETIME_ISO);
            boolean isISO = true;
            // Tried in order: ISO, then server date, then server time. Only ISO gives a parsed
            // time zone.
            Date dateObj = MyChartDateUtil.parseDate(dateString, DateFormatType.ISO_8601);

            // Try to parse the date as formatted dates
            TimeZone timeZone = null;

            if (dateObj != null) {
                timeZone = MyChartDateUtil.parseTimeZone(dateString);
            } else {
                isISO = false;
                dateObj = MyChartDateUtil.parseDate(dateString, DateFormatType.SERVER_DATE);
            }
            if (dateObj == null) {
                dateObj = MyChartDateUtil.parseDate(dateString, DateFormatType.SERVER_TIME);
            }

            // Maintain local time for telemedicine alerts
            if (alert.getType() == AlertType.TELEMEDICINE) {  timeZone = TimeZone.getDefault(); }

            DateFormatType format = DateFormatType.FULL;

            // Display only the time for ISO dates from today, unless the full date is requested
            if (MyChartDateUtil.isToday(dateObj, timeZone)) {
                isTodayFlag = true;
                // Only ISO dates become time-only for today, since the server formats may carry no
                // time.
                if (isISO && !fullDate) {
                    format = DateFormatType.TIME;
                }
            } else {
                isTodayFlag = false;
            }

            // A null time zone is passed through when the date was not ISO, leaving the zone
            // choice to the formatter.
            formattedDate = MyChartDateUtil.formatDateInZone(context, dateObj, format, timeZone);
            formattedTime = MyChartDateUtil.formatDateInZone(context,dateObj,DateFormatType.TIME,timeZone);
        }
    }

    /**
     * A static method to get a FormattedAlertDate object for a given alert.
     *
     * @param context - The current context
     * @param alert   - The alert from which formatted date is needed.
     * @return The FormattedAlertDate object that has date properties of the alert formatted.
     */
    public static FormattedAlertDate forAlert(Context context, DummyAlert alert) {
        return FormattedAlertDate.forAlertWithOptions(context, alert, false);
    }

    /**
     * A static method to get a FormattedAlertDate with the given options
     *
     * @param context   - The current context
     * @param alert     - The alert from which the formatted date will be generated
     * @param fullDate  - If all of the date information should be displayed.
     * @return The FormattedAlertDate with the appropriately formatted date.
     */
    public static FormattedAlertDate forAlertWithOptions(Context context, DummyAlert alert, boolean fullDate) {

        // Returns null when there is no alert info, or when neither the formatted nor the ISO date
        // field is set.
        if (alert.getAlertInfo().isEmpty()) { return null; }
        else if (TextHelper.isNullOrEmpty(alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.APP_FORMATTED_DATE))
                && TextHelper.isNullOrEmpty(alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.DATETIME_ISO))) { return null; }
        else { return new FormattedAlertDate(context, alert, fullDate); }
    }
}
