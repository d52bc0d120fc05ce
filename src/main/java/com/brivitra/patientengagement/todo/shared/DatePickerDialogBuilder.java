package com.brivitra.patientengagement.todo.shared;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.todo.R;

import java.util.Calendar;

/**
 * A builder for an alert dialog providing the date picker
 */
public class DatePickerDialogBuilder extends AlertDialog.Builder
{

    Calendar selectedDate;
    Calendar minDate;
    Calendar maxDate;

    DatePicker.OnDateChangedListener dateChangedListener;

    /**
     * public constructor
     *
     * @param context The parent context for the dialog
     */
    public DatePickerDialogBuilder(Context context)
    {
        super(context);
    }


    /**
     * Sets the date to consider as the minimum for date picker
     * results.
     *
     * @param d The date to use as a minimum
     */
    public void setMinDate(Calendar d)
    {
        if (d != null)
        {
            // Keeps only the calendar day of d, at midnight in d's time zone, so picker dates
            // built the same way compare by day alone.
            minDate = Calendar.getInstance(d.getTimeZone(), LocaleUtil.getCurrentLocale());
            minDate.clear();
            minDate.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
        }
        else
        {
            minDate = null;
        }
    }

    /**
     * Override to inject the date picker layout
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public AlertDialog create()
    {
        final AlertDialog view = super.create();

        LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout rootContent = new FrameLayout(getContext());
        View custom = factory.inflate(R.layout.wp_date_picker_dialog, rootContent, false);
        view.setView(custom);

        final DatePicker pickerView = ((DatePicker) custom.findViewById(R.id.wp_datepickerdialog_datepicker));
        // selectedDate must be set before this call, or it throws a NullPointerException; the
        // listener here applies the min and max clamping.
        pickerView.init(selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH),
                new DatePickerDialogChangeListener(this));

        // hide the calendar view below API 22
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            pickerView.setCalendarViewShown(false);
        }

        // Bounds go on after init, so a selected date outside them is moved by the picker itself.
        if (minDate != null)
        {
            pickerView.setMinDate(minDate.getTimeInMillis());
        }

        if (maxDate != null)
        {
            pickerView.setMaxDate(maxDate.getTimeInMillis());
        }

        return view;
    }

    /**
     * True when there is no maximum or the date is not later than it; since maxDate is the last
     * millisecond of its day, any time on that day passes.
     */
    protected boolean isNotAfterMax(Calendar testDate)
    {
        boolean isAfterMax = true;
        if(maxDate != null)
        {
            isAfterMax = !maxDate.before(testDate);
        }
        return isAfterMax;
    }

    /**
     * True when there is no minimum or the date is not earlier than it; minDate is midnight, so
     * any time on that day passes.
     */
    protected boolean isNotBeforeMin(Calendar testDate)
    {
        boolean isBeforeMin = true;
        if(minDate != null)
        {
            isBeforeMin = !minDate.after(testDate);
        }
        return isBeforeMin;
    }

    /**
     * Sets the default selected date for the date picker
     *
     * @param selectedDate The date to use as the default
     */
    public void setSelectedDate(Calendar selectedDate)
    {
        this.selectedDate = selectedDate;
    }

    /**
     * Sets the date to consider as the maximum for date picker
     * results.
     *
     * @param d The date to use as a maximum
     */
    public void setMaxDate(Calendar d)
    {
        if (d != null)
        {
            // Stores the last millisecond of d's day: a max of 5 March becomes 6 March 00:00 minus
            // 1 ms, which is 5 March 23:59:59.999.
            maxDate = Calendar.getInstance(d.getTimeZone(), LocaleUtil.getCurrentLocale());
            maxDate.clear();
            maxDate.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
            maxDate.add(Calendar.DAY_OF_MONTH, 1);
            maxDate.add(Calendar.MILLISECOND, -1);
        }
        else
        {
            maxDate = null;
        }
    }

    /**
     * Sets the listener to use for when the date selected in the date picker changes.
     *
     * @param listener An object that implements the interface for being notified of date selection changes.
     */
    public void setDateChangedListener(DatePicker.OnDateChangedListener listener)
    {
        dateChangedListener = listener;
    }
}
