/*
 * Converts dates to and from text and answers calendar questions about them. All formatting runs
 * through formatDateInZone, which first turns the relative types into a fixed type by comparing
 * the date with now in the chosen zone, then takes a fresh DateFormat from createFormat. parseDate
 * uses the same createFormat in strict mode and retries the server types with a second pattern.
 * Display formats take LocaleUtil.getFormatLocale on every call, while server formats use
 * Locale.US. The calculations and comparisons build a new Calendar on each call, in the default
 * zone unless one is passed, so no state is shared between calls.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;

import epic.mychart.android.library.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats, parses and compares dates: the formats shown to the user follow the app locale, the
 * server formats are fixed.
 */
public final class MyChartDateUtil {

    /**
     * The formats of dates: shown to the user (in the app locale) or exchanged with the server.
     */
    public enum DateFormatType {
        /** Short date, e.g. 1/5/2021. */
        DATE,
        /** Short date and time. */
        DATETIME,
        /** Short time, e.g. 9:30 AM. */
        TIME,
        /** Time on the 24-hour clock, e.g. 21:30. */
        TIME_24,
        /** Medium date, e.g. Jan 5, 2021. */
        MEDIUM,
        /** Medium date without the year, e.g. Jan 5. */
        MEDIUM_WITHOUT_YEAR,
        /** Medium date and short time. */
        MEDIUM_DATE_AND_TIME,
        /** Long date, e.g. January 5, 2021. */
        LONG,
        /** Long date without the year, e.g. January 5. */
        LONG_WITHOUT_YEAR,
        /** Full date, e.g. Tuesday, January 5, 2021. */
        FULL,
        /** e.g. Tue, Jan 5. */
        DAY_IN_WEEK_AND_MONTH,
        /** e.g. Tuesday, January 5. */
        DAY_IN_WEEK_AND_FULL_MONTH,
        /** Today, Tomorrow or Yesterday, otherwise the full date. */
        DAY_WITH_RELATIVE_DATE,
        /** The time for today, the medium date without year in this year, otherwise the short date. */
        RELATIVE,
        /** e.g. January 2021. */
        MONTH_YEAR,
        /** Server time stamp, e.g. 2021-01-05T09:30:00. */
        SERVER,
        /** Server date, e.g. 2021-01-05. */
        SERVER_DATE,
        /** Server time, e.g. 09:30:00. */
        SERVER_TIME,
        /** Server date and time with the offset, e.g. 2021-01-05T09:30-05:00. */
        SERVER_WITH_TIMEZONE,
        /** ISO 8601 date and time with the offset, e.g. 2021-01-05T09:30:00-05:00. */
        ISO_8601
    }

    /**
     * Formats obtained with getFormat.
     */
    public enum DateFormatId {
        /** Medium date, e.g. Jan 5, 2021. */
        MEDIUM_DATE,
        /** Month and day in short form, e.g. 1/5. */
        MONTH_DATE_SHORT
    }

    private MyChartDateUtil() {
    }

    //region Formatting

    /**
     * @return The date as a medium date, or "" for a null date.
     */
    public static String formatDate(Context context, Date date) {
        return formatDateStyle(context, date, DateFormatType.MEDIUM);
    }

    /**
     * @return The date in the format, or "" for a null date.
     */
    public static String formatDateStyle(Context context, Date date, DateFormatType type) {
        // Uses the device's default zone at the moment of the call, so the same Date can print as
        // a different day after the zone changes.
        return formatDateInZone(context, date, type, TimeZone.getDefault());
    }

    /**
     * @return The date in the format and time zone (a null zone is the device zone), or "" for a null date.
     */
    public static String formatDateInZone(Context context, Date date, DateFormatType type, TimeZone timeZone) {
        if (date == null) {
            return "";
        }
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        // The relative words come from string resources, so without a context this type goes
        // straight to createFormat, which prints it as the full date.
        if (type == DateFormatType.DAY_WITH_RELATIVE_DATE && context != null) {
            if (isToday(date, timeZone)) {
                return context.getString(R.string.wp_date_today);
            } else if (isSameDay(date, addDays(new Date(), 1), timeZone)) {
                return context.getString(R.string.wp_date_tomorrow);
            } else if (isSameDay(date, addDays(new Date(), -1), timeZone)) {
                return context.getString(R.string.wp_date_yesterday);
            }
            // Any other day prints in full, for example Tuesday, January 5, 2021.
            type = DateFormatType.FULL;
        } else if (type == DateFormatType.RELATIVE) {
            if (isToday(date, timeZone)) {
                type = DateFormatType.TIME;
            } else if (isSameFields(date, new Date(), timeZone, Calendar.YEAR)) {
                type = DateFormatType.MEDIUM_WITHOUT_YEAR;
            } else {
                type = DateFormatType.DATE;
            }
        }
        // A new format on every call means no DateFormat, which is not thread-safe, is shared
        // between threads.
        DateFormat format = createFormat(type);
        // Setting the zone on the format keeps the printed fields in the same zone the relative
        // checks above used.
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * @return The date in the SimpleDateFormat pattern, in the app locale.
     */
    public static String formatWithPattern(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new format is built on every call with the app locale, so month and day names follow
        // the app language. An invalid pattern makes the SimpleDateFormat constructor throw.
        return new SimpleDateFormat(pattern, LocaleUtil.getFormatLocale()).format(date);
    }

    /**
     * @return A format of the app locale.
     */
    public static DateFormat getFormat(DateFormatId id) {
        Locale locale = LocaleUtil.getFormatLocale();
        if (id == DateFormatId.MONTH_DATE_SHORT) {
            // getBestDateTimePattern orders month and day the way the locale writes them, instead
            // of a fixed M/d.
            return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "Md"), locale);
        }
        // MEDIUM_DATE and any other id give the medium date of the locale.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
    }

    /**
     * Returns a new instance each time, so callers may set the zone or leniency on it without
     * affecting other calls.
     */
    private static DateFormat createFormat(DateFormatType type) {
        Locale locale = LocaleUtil.getFormatLocale();
        switch (type) {
            case DATE:
                return DateFormat.getDateInstance(DateFormat.SHORT, locale);
            case DATETIME:
                return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
            case TIME:
                return DateFormat.getTimeInstance(DateFormat.SHORT, locale);
            case TIME_24:
                // A fixed HH:mm pattern keeps the 24-hour clock even where the locale prefers
                // AM/PM.
                return new SimpleDateFormat("HH:mm", locale);
            case MEDIUM_WITHOUT_YEAR:
                // Skeletons such as MMMd let the platform choose the order and punctuation for the
                // locale, for example Jan 5 in US English.
                return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "MMMd"), locale);
            case MEDIUM_DATE_AND_TIME:
                return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
            case LONG:
                return DateFormat.getDateInstance(DateFormat.LONG, locale);
            case LONG_WITHOUT_YEAR:
                return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "MMMMd"), locale);
            case FULL:
            // DAY_WITH_RELATIVE_DATE gets here only when formatDateInZone had no context, or from
            // parseDate; it then behaves like FULL.
            case DAY_WITH_RELATIVE_DATE:
                return DateFormat.getDateInstance(DateFormat.FULL, locale);
            case DAY_IN_WEEK_AND_MONTH:
                return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "EEEMMMd"), locale);
            case DAY_IN_WEEK_AND_FULL_MONTH:
                return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "EEEEMMMMd"), locale);
            case MONTH_YEAR:
                return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "MMMMyyyy"), locale);
            case SERVER:
                // The server patterns use Locale.US so digits, separators and the T never follow
                // the app language.
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            case SERVER_DATE:
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            case SERVER_TIME:
                return new SimpleDateFormat("HH:mm:ss", Locale.US);
            case SERVER_WITH_TIMEZONE:
                // XXX writes the offset as -05:00, and as Z for a zero offset.
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mmXXX", Locale.US);
            case ISO_8601:
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
            case MEDIUM:
            // formatDateInZone always resolves RELATIVE before calling here, so RELATIVE reaches
            // this case only from parseDate.
            case RELATIVE:
            default:
                return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        }
    }

    //endregion

    //region Parsing

    /**
     * @return The date of a server date text (yyyy-MM-dd), with its time when the text has one
     * (yyyy-MM-ddTHH:mm[:ss]: appointments, results, readings), or null.
     */
    public static Date parseServerDate(String text) {
        // SERVER is tried first because DateFormat.parse reads a leading match and ignores the
        // rest. The date-only pattern would read 2021-01-05T09:30:00 as midnight and lose the
        // time, while 2021-01-05 alone fails both SERVER patterns and is read by SERVER_DATE.
        Date dateTime = parseDate(text, DateFormatType.SERVER);
        return dateTime != null ? dateTime : parseDate(text, DateFormatType.SERVER_DATE);
    }

    /**
     * Parses the text in the format. The server formats also take the text with or without seconds.
     *
     * @return The date, or null when the text is empty or not in the format.
     */
    public static Date parseDate(String text, DateFormatType type) {
        if (TextHelper.isNullOrEmpty(text)) {
            return null;
        }
        // Surrounding whitespace is removed, since a leading space would make the parse fail at
        // its first character.
        String trimmed = text.trim();
        DateFormat format = createFormat(type);
        // Strict parsing rejects out-of-range values such as month 13 instead of rolling them into
        // the next year.
        format.setLenient(false);
        try {
            return format.parse(trimmed);
        } catch (ParseException e) {
            // The server sends some values with and some without seconds.
            String alternative = null;
            // Each server type retries with the other variant: SERVER and SERVER_TIME without
            // seconds, SERVER_WITH_TIMEZONE with seconds, and ISO_8601 without. For example,
            // 2021-01-05T09:30 fails SERVER and is read by the retry as 09:30 on that day.
            switch (type) {
                case SERVER:
                    alternative = "yyyy-MM-dd'T'HH:mm";
                    break;
                case SERVER_TIME:
                    alternative = "HH:mm";
                    break;
                case SERVER_WITH_TIMEZONE:
                    alternative = "yyyy-MM-dd'T'HH:mm:ssXXX";
                    break;
                case ISO_8601:
                    alternative = "yyyy-MM-dd'T'HH:mmXXX";
                    break;
                default:
                    break;
            }
            if (alternative != null) {
                try {
                    // The retry format uses the default time zone, so a text without an offset is
                    // read as device-local time, just like the first attempt.
                    return new SimpleDateFormat(alternative, Locale.US).parse(trimmed);
                } catch (ParseException ignored) {
                }
            }
            // Types with no alternative, and texts that fail both patterns, give null rather than
            // an exception.
            return null;
        }
    }

    /**
     * @return The time zone of the offset at the end of an ISO 8601 text (Z or ±hh:mm), or null.
     */
    public static TimeZone parseTimeZone(String text) {
        if (TextHelper.isNullOrEmpty(text)) {
            return null;
        }
        String trimmed = text.trim();
        // A trailing Z means UTC, so 2021-01-05T09:30:00Z gives the GMT zone.
        if (trimmed.endsWith("Z")) {
            return TimeZone.getTimeZone("GMT");
        }
        // The pattern takes an offset at the very end, with or without a colon, and an offset is
        // used only when the text also contains a T. For example, 2021-01-05T09:30-05:00 gives
        // GMT-05:00 and ...T09:30+0530 gives GMT+05:30.
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("([+-]\\d{2}):?(\\d{2})$").matcher(trimmed);
        if (matcher.find() && trimmed.indexOf('T') >= 0) {
            return TimeZone.getTimeZone("GMT" + matcher.group(1) + ":" + matcher.group(2));
        }
        return null;
    }

    //endregion

    //region Calculations

    public static Date addDays(Date date, int days) {
        // Adds calendar days in the default zone, so across a daylight-saving change the clock
        // time stays the same while the elapsed hours differ by one. Negative days count backward.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTime();
    }

    /**
     * Sets the time of the calendar to the start of its day.
     */
    public static void clearTime(Calendar calendar) {
        // HOUR_OF_DAY is used rather than HOUR, so an afternoon time also goes to midnight instead
        // of noon.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * @return The day of the date with the time of day of the time.
     */
    public static Date combineTime(Date date, Date time) {
        // Only the four time fields are copied, so year, month and day stay those of date; both
        // dates are read in the default zone.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar clock = Calendar.getInstance();
        clock.setTime(time);
        day.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
        day.set(Calendar.SECOND, clock.get(Calendar.SECOND));
        day.set(Calendar.MILLISECOND, clock.get(Calendar.MILLISECOND));
        return day.getTime();
    }

    /**
     * @return The number of calendar days from start to end, at most max.
     */
    public static int countDaysBetween(Date start, Date end, int max) {
        // A null date counts as zero days. The cap limits only from above, so a negative count,
        // with end before start, passes through unchanged.
        if (start == null || end == null) {
            return 0;
        }
        return Math.min(daysBetween(start, end), max);
    }

    /**
     * @return The number of calendar days from start to end (negative when end is earlier).
     */
    public static int daysBetween(Date start, Date end) {
        Calendar first = Calendar.getInstance();
        first.setTime(start);
        clearTime(first);
        Calendar second = Calendar.getInstance();
        second.setTime(end);
        clearTime(second);
        // Each midnight is shifted by its own zone offset before subtracting, so a daylight-saving
        // change between the dates doesn't leave a day short. For example, from March 1 to March
        // 31 across a spring-forward change, the raw difference is 30 days minus one hour, and
        // adding the offsets restores exactly 30 days.
        long offsetFirst = first.getTimeZone().getOffset(first.getTimeInMillis());
        long offsetSecond = second.getTimeZone().getOffset(second.getTimeInMillis());
        long difference = (second.getTimeInMillis() + offsetSecond) - (first.getTimeInMillis() + offsetFirst);
        // 86400000 is the number of milliseconds in a day. Rounding instead of truncating keeps
        // the result a whole count even if the difference is off by part of a day.
        return (int) Math.round(difference / 86400000.0);
    }

    /**
     * @return The date as a number yyyymmdd (month counted from 0, as in Calendar).
     */
    public static int encodeDate(int year, int month, int day) {
        // Example: year 2021, month 0 (January), day 5 gives 20210005. Because month and day each
        // stay below 100, comparing these numbers gives the same order as comparing the dates.
        return year * 10000 + month * 100 + day;
    }

    /**
     * @return The date and time as a number yyyymmddhhmm (month counted from 0, as in Calendar).
     */
    public static long encodeDateTime(int year, int month, int day, int hour, int minute) {
        // The date number is widened to long before multiplying, since 20210005 * 10000 would
        // overflow an int. For example, 9:30 on that day gives 202100050930.
        return encodeDate(year, month, day) * 10000L + hour * 100 + minute;
    }

    /**
     * @return The last millisecond of the day of the date.
     */
    public static Date endOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The fields are set in the default zone, so the result is 23:59:59.999 local time on the
        // date's day.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * @return The first millisecond of the day of the date.
     */
    public static Date getStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        clearTime(calendar);
        return calendar.getTime();
    }

    /**
     * @return The moment halfway between the two dates.
     */
    public static Date getMidpoint(Date first, Date second) {
        // Halving the difference before adding it avoids adding two large millisecond values
        // together. Integer division drops an odd last millisecond toward first.
        return new Date(first.getTime() + (second.getTime() - first.getTime()) / 2);
    }

    public static Date getOneWeekAgo() {
        return ago(Calendar.WEEK_OF_YEAR);
    }

    public static Date getOneMonthAgo() {
        return ago(Calendar.MONTH);
    }

    public static Date getOneYearAgo() {
        return ago(Calendar.YEAR);
    }

    /**
     * Steps one unit of the field back from now in the default zone, then clears the time. For
     * example, getOneWeekAgo at 15:00 on a Wednesday gives 00:00 on the previous Wednesday, and a
     * month back from March 31 lands on the last day of February.
     */
    private static Date ago(int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, -1);
        clearTime(calendar);
        return calendar.getTime();
    }

    /**
     * @return The time in milliseconds, or Long.MIN_VALUE for a null date (see fromMillis).
     */
    public static long toMillis(Date date) {
        // Long.MIN_VALUE marks a missing date, so together with fromMillis a nullable Date
        // round-trips through a primitive long.
        return date == null ? Long.MIN_VALUE : date.getTime();
    }

    /**
     * @return The date of the milliseconds, or null for Long.MIN_VALUE (see toMillis).
     */
    public static Date fromMillis(long millis) {
        return millis == Long.MIN_VALUE ? null : new Date(millis);
    }

    /**
     * @return The date with only the given Calendar fields kept, the others at their lowest
     * value; for example YEAR and MONTH give the first moment of the month.
     */
    public static Date truncate(Date date, int... fields) {
        Calendar source = Calendar.getInstance();
        source.setTime(date);
        Calendar result = Calendar.getInstance();
        // clear() unsets every field, so any field not listed takes its lowest value. For example,
        // YEAR, MONTH and DAY_OF_MONTH together give midnight of that day.
        result.clear();
        for (int field : fields) {
            result.set(field, source.get(field));
        }
        return result.getTime();
    }

    //endregion

    //region Comparisons

    /**
     * @return Whether the two dates agree in every given Calendar field.
     */
    public static boolean isSameFields(Date first, Date second, int... fields) {
        return isSameFields(first, second, TimeZone.getDefault(), fields);
    }

    private static boolean isSameFields(Date first, Date second, TimeZone timeZone, int... fields) {
        // A null on either side means no match, even when both are null.
        if (first == null || second == null) {
            return false;
        }
        // Both calendars use the same zone, so a moment near midnight can be the same day in one
        // zone and a different day in another.
        Calendar one = Calendar.getInstance(timeZone);
        one.setTime(first);
        Calendar two = Calendar.getInstance(timeZone);
        two.setTime(second);
        for (int field : fields) {
            // The first differing field ends the check; when no fields are given, any two non-null
            // dates match.
            if (one.get(field) != two.get(field)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSameDay(Date first, Date second) {
        return isSameDay(first, second, TimeZone.getDefault());
    }

    private static boolean isSameDay(Date first, Date second, TimeZone timeZone) {
        // YEAR is compared along with DAY_OF_YEAR, so January 5 of two different years never
        // counts as the same day.
        return isSameFields(first, second, timeZone, Calendar.YEAR, Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameMonth(Date first, Date second) {
        return isSameFields(first, second, Calendar.YEAR, Calendar.MONTH);
    }

    public static boolean isSameYear(Date first, Date second) {
        return isSameFields(first, second, Calendar.YEAR);
    }

    /**
     * @return Whether both dates are null or the same moment.
     */
    public static boolean isSameMoment(Date first, Date second) {
        // Example: null and null give true, null and a date give false, and two dates match only
        // when their millisecond values are equal.
        return first == null ? second == null : second != null && first.getTime() == second.getTime();
    }

    public static boolean isInCurrentYear(Date date) {
        // Compared with now in the default zone; a null date gives false.
        return isSameYear(date, new Date());
    }

    public static boolean isToday(Date date) {
        return isToday(date, TimeZone.getDefault());
    }

    public static boolean isToday(Date date, TimeZone timeZone) {
        // A null zone falls back to the default zone, matching formatDateInZone.
        return isSameDay(date, new Date(), timeZone == null ? TimeZone.getDefault() : timeZone);
    }

    public static boolean isTomorrow(Date date) {
        // Tomorrow is now plus one calendar day, compared in the default zone.
        return isSameDay(date, addDays(new Date(), 1));
    }

    public static boolean isWeekend(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The day is read in the default zone, and only Saturday and Sunday count as the weekend,
        // whatever day the locale treats as the start of the week.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    //endregion
}
