/*
 * Formats one date as a full date, a month and day, a short time and a weekday, all in a time zone
 * fixed at construction. Each getter builds a new formatter and passes it to format, which applies
 * the zone and returns null when there is no date.
 */
package epic.mychart.android.library.datasource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The texts of a date shown in a date view, formatted in the given time zone (the device's zone
 * when none is given).
 */
public class FormattedDates {
    private final Date date;
    private final TimeZone timeZone;

    public FormattedDates(Date date, TimeZone timeZone) {
        this.date = date;
        // A null zone falls back to the device's zone at the time of construction, so later zone
        // changes on the device are not followed.
        this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
    }

    public String getFullDate() {
        return format(DateFormat.getDateInstance(DateFormat.LONG));
    }

    public String getMonthDay() {
        return format(new SimpleDateFormat("MMMM d", Locale.getDefault()));
    }

    public String getTimeText() {
        return format(DateFormat.getTimeInstance(DateFormat.SHORT));
    }

    public String getWeekday() {
        return format(new SimpleDateFormat("EEEE", Locale.getDefault()));
    }

    private String format(DateFormat format) {
        if (date == null) {
            return null;
        }
        format.setTimeZone(timeZone);
        return format.format(date);
    }
}
