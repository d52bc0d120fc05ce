package com.brivitra.patientengagement.todo.adapter;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.Duplicable;

import java.util.Date;

/**
 * Class to store the item type for Date as Header
 */

public class DateHeader implements Duplicable {
    /**
     * Final, so one header always keeps one date.
     */
    private final Date date;

    /**
     * Constructor for date header
     *
     * @param date Initial date
     */
    private DateHeader(Date date) {
        this.date = date;
    }


    /**
     * Getter for the date header
     *
     * @return date header
     */
    public Date getDate() {
        return this.date;
    }

    /**
     * Creates an instance of a date header
     *
     * @param date selected date
     * @return DateHeader instance
     */
    public static DateHeader of(Date date) {
        return new DateHeader(date);
    }

    /**
     * Converts date to UI friendly string
     *
     * @param context         Application context
     * @param dateForDateHeader Date to be formatted
     * @return UI friendly format of date
     */
    public static String formatDateLabel(Context context, Date dateForDateHeader) {
        // Today is checked before tomorrow; other dates get the medium month-date-year format.
        if (DateUtil.isToday(dateForDateHeader)) {
            return context.getString(R.string.wp_today);
        } else if (DateUtil.isTomorrow(dateForDateHeader)) {
            return context.getString(R.string.wp_tomorrow);
        } else {
            return DateUtil.formatDate(dateForDateHeader, DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR);
        }
    }

    /**
     * Required for implementation of Duplicable interface
     *
     * @param duplicable Date
     * @return no duplicates
     */
    @Override
    public boolean isDuplicateOf(Duplicable duplicable) {
        // Never a duplicate, so two headers for the same date both stay.
        return false;
    }
}
