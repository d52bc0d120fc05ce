/*
 * Turns event dates and time spans into localized display text, with the EventMatchType choosing
 * how precise the text is. formatTime labels a single moment, and formatTimeSpan labels a start
 * plus a duration. For spans, durations over 90 minutes switch from minute plurals to hour
 * plurals. The private helpers minutesBetween, hoursBetween and roundToHour hold the shared
 * arithmetic. formatDayLabel gives relative day names and is reused for day-only matches. Every
 * method is static and keeps no state between calls.
 */
package com.brivitra.patientengagement.happeningsoon.utilities;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.models.EventMatchType;
import com.brivitra.patientengagement.happeningsoon.models.TimeOfDay;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Display text for event times. The match type sets how precise the shown time is.
 */
public class TimelineTimeFormatter {
    /**
     * A null matchType makes the enum switch throw NullPointerException. Any constant not handled
     * here yields an empty string.
     */
    public static String formatTime(Date time, EventMatchType matchType, Context context) {
        switch (matchType) {
            case EXACT: {
                String exactTime = DateUtil.formatDate(time, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
                return context.getString(R.string.wp_happening_soon_time_exact, exactTime);
            }
            case NEARBY: {
                // The start is rounded to the nearest hour before formatting, so 10:45 is shown as
                // 11:00 inside the nearby phrase.
                String time24Hour = formatRoundedHour(time, context);
                return context.getString(R.string.wp_happening_soon_time_nearby, time24Hour);
            }
            case TIME_OF_DAY:
                // Only the period of the day from TimeOfDay.fromDate is shown, with no clock time.
                return TimeOfDay.getDisplayName(TimeOfDay.fromDate(time), context);
            case DAY_ONLY:
                return formatDayLabel(time, context);
            default:
                return "";
        }
    }

    //Minutes between 'start' and 'end' times
    private static int minutesBetween(Date start, Date end) {
        // The result is negative when end is before start. TimeUnit.convert truncates toward zero,
        // so a gap of 90 minutes 59 seconds counts as 90.
        long startMillis = start.getTime();
        long endMillis = end.getTime();
        long diffMillis = endMillis - startMillis;

        long diffMinutes = TimeUnit.MINUTES.convert(diffMillis, TimeUnit.MILLISECONDS);

        return (int)diffMinutes;
    }

    private static String formatRoundedHour(Date time, Context context) {
        //Round time to nearest hour
        Date hour = roundToHour(time);

        return DateUtil.formatTime(hour, context);
    }

    public static String formatTimeSpan(Date start, Date end, EventMatchType matchType, Context context) {
        String startTimeText;
        String endTimeText;
        String text;

        // Computed once and shared by every branch below, so the 90-minute threshold and the
        // plural counts all use the same truncated value.
        int minutesBetween = minutesBetween(start, end);

        switch (matchType) {
            case EXACT: {
                startTimeText = DateUtil.formatDate(start, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
                endTimeText = DateUtil.formatDate(end, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);

                return context.getString(R.string.wp_happening_soon_timespan_exact,
                        startTimeText, endTimeText);
            }
            case NEARBY: {
                // Only the start time appears in nearby text, and the end is expressed as a
                // duration.
                String time24Hour = formatRoundedHour(start, context);

                //For long event durations, instead of showing minutes show hours (rounded to nearest hour)
                if (minutesBetween > 90) {
                    int hoursBetween = hoursBetween(start, end);
                    // The hour count is passed twice: first to pick the plural form, then as a
                    // format argument after the rounded start time.
                    text = context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_nearby_hours,
                            hoursBetween, time24Hour, hoursBetween);

                    return text;
                }

                // Example: a 45-minute span starting at 14:20 gives count 45, with the rounded
                // start showing as 14:00.
                text = context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_nearby_minutes,
                        minutesBetween, time24Hour, minutesBetween);

                return text;
            }
            case TIME_OF_DAY: {
                // The period comes from the start alone, so a span that begins in the morning uses
                // the morning strings even if it ends later.
                TimeOfDay tod = TimeOfDay.fromDate(start);

                // Exactly 90 minutes stays on the minute strings. From 91 minutes on, hours are
                // used, rounded by hoursBetween.
                if (minutesBetween > 90) {
                    int hoursBetween = hoursBetween(start, end);

                    switch (tod) {
                        case MORNING:
                            text = context.getResources().getQuantityString(
                                    R.plurals.wp_happening_soon_timespan_timeofday_morning_hours,
                                    hoursBetween, hoursBetween);
                            return text;
                        case AFTERNOON:
                            text = context.getResources().getQuantityString(
                                    R.plurals.wp_happening_soon_timespan_timeofday_afternoon_hours,
                                    hoursBetween, hoursBetween);
                            return text;
                        case EVENING:
                            text = context.getResources().getQuantityString(
                                    R.plurals.wp_happening_soon_timespan_timeofday_evening_hours,
                                    hoursBetween, hoursBetween);
                            return text;
                        case NIGHT:
                            text = context.getResources().getQuantityString(
                                    R.plurals.wp_happening_soon_timespan_timeofday_night_hours,
                                    hoursBetween, hoursBetween);
                            return text;
                        default:
                            break;
                    }

                    // Falls through to the duration-only text below when the time of day matched
                    // none of the cases.
                    break;
                }

                // Each time-of-day string takes only the duration, since the period word is part
                // of the chosen plural resource.
                switch (tod) {
                    case MORNING:
                        text = context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_timeofday_morning_minutes,
                                minutesBetween, minutesBetween);
                        return text;
                    case AFTERNOON:
                        text = context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_timeofday_afternoon_minutes,
                                minutesBetween, minutesBetween);
                        return text;
                    case EVENING:
                        text = context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_timeofday_evening_minutes,
                                minutesBetween, minutesBetween);
                        return text;
                    case NIGHT:
                        text = context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_timeofday_night_minutes,
                                minutesBetween, minutesBetween);
                        return text;
                    default:
                        break;
                }

                break;
            }
            case DAY_ONLY:
                // Day-only matches show only the duration text.
                break;
            default:
                // Unknown match types return an empty string and skip the duration-only text.
                return "";
        }

        //Day-only matches and unmatched times of day show only the duration
        if (minutesBetween > 90) {
            // Example: 135 minutes gives 2 hours here, because the 15-minute remainder is not over
            // 30.
            int hoursBetween = hoursBetween(start, end);

            text = context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_durationonly_hours,
                    hoursBetween, hoursBetween);

            return text;
        }

        text = context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_durationonly_minutes,
                minutesBetween, minutesBetween);

        return text;
    }

    /**
     * Exactly half an hour rounds down: 90 minutes gives 1 hour and 91 gives 2.
     */
    private static int hoursBetween(Date start, Date end) {
        //Round to nearest hour
        int minutes = minutesBetween(start, end);

        // Integer division takes whole hours first, and then the remainder decides whether to
        // round up. Example: 150 minutes gives 2 with a remainder of 30, so it stays 2.
        int hourDiff = minutes / 60;

        if (minutes % 60 > 30) {
            hourDiff++;
        }

        return hourDiff;
    }

    /**
     * Checks yesterday, then today, then tomorrow. Any other day falls back to a medium
     * month-and-date format.
     */
    public static String formatDayLabel(Date day, Context context) {
        if (DateUtil.isYesterday(day)) {
            return context.getString(R.string.wp_happening_soon_time_yesterday);
        } else if (DateUtil.isToday(day)) {
            return context.getString(R.string.wp_happening_soon_time_today);
        } else if (DateUtil.isTomorrow(day)) {
            return context.getString(R.string.wp_happening_soon_time_tomorrow);
        }

        return DateUtil.formatDate(day, DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE);
    }

    /**
     * Rounds up only past the half hour, so 10:30 gives 10:00 and 10:31 gives 11:00. Milliseconds
     * are kept as they are.
     */
    private static Date roundToHour(Date toRound) {
        // Uses the default time zone and locale, so the rounded hour depends on the device
        // settings.
        Calendar instance = Calendar.getInstance();
        instance.setTime(toRound);

        int minutes = instance.get(Calendar.MINUTE);
        if (minutes > 30) {
            // Adding an hour through Calendar carries into the date, so 23:45 becomes 00:00 on the
            // next day once the minutes are cleared.
            instance.add(Calendar.HOUR, 1);
        }

        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);

        return instance.getTime();
    }
}
