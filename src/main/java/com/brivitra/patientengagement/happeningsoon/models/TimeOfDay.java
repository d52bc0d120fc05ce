/*
 * Splits the day into four named parts. fromDate maps a Date to a part by its hour, and
 * getDisplayName turns a part into localized text.
 */
package com.brivitra.patientengagement.happeningsoon.models;

import android.content.Context;

import com.brivitra.patientengagement.happeningsoon.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The part of the day an event falls in.
 */
public enum TimeOfDay {
    MORNING,
    AFTERNOON,
    EVENING,
    NIGHT;

    /**
     * Morning from 5:00, afternoon from 12:00, evening from 17:00, night from 21:00 until 5:00.
     */
    public static TimeOfDay fromDate(Date date) {
        // The hour is read in the device's default time zone, so the same Date can fall in
        // different parts on differently configured devices.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 5 && hour < 12) {
            return MORNING;
        } else if (hour >= 12 && hour < 17) {
            return AFTERNOON;
        } else if (hour >= 17 && hour < 21) {
            return EVENING;
        }
        // Hours 21 to 23 and 0 to 4 all end here. For example, 04:59 gives hour 4, which fails
        // every range above and returns NIGHT.
        return NIGHT;
    }

    public static String getDisplayName(TimeOfDay timeOfDay, Context context) {
        switch (timeOfDay) {
            case MORNING:
                return context.getString(R.string.wp_happening_soon_time_morning);
            case AFTERNOON:
                return context.getString(R.string.wp_happening_soon_time_afternoon);
            case EVENING:
                return context.getString(R.string.wp_happening_soon_time_evening);
            case NIGHT:
                return context.getString(R.string.wp_happening_soon_time_night);
            // Not reached for any of the four constants; a null argument throws before the switch
            // picks a case.
            default:
                return "";
        }
    }
}
