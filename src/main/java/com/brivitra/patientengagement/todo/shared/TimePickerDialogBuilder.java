/*
 * Builds an alert dialog whose content is an inflated time picker, starting at an initial time and
 * kept within optional minimum and maximum times of day. The picker's changes arrive through
 * TimePickerChangeListener at handleTimeChanged. Out-of-range times are snapped back to the bound,
 * and in-range ones are forwarded to timeChangedListener. The suppressListeners flag, shared by
 * create and the clamp methods, turns off the bound checks while the builder sets the time itself.
 * The setters must be called before create, which reads the stored values.
 */
package com.brivitra.patientengagement.todo.shared;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.todo.R;

public class TimePickerDialogBuilder extends AlertDialog.Builder
{
    /**
     * -1 marks a bound or the initial value as unset; a bound counts only when both its hour and
     * minute differ from -1.
     */
    private int minHour = -1, minMinute = -1;
    private int maxHour = -1, maxMinute = -1;
    private int initialHour = -1, initialMinute = -1;
    /**
     * True only while this builder sets the picker's time itself; callbacks raised then skip the
     * bound checks but still reach timeChangedListener.
     */
    private boolean suppressListeners = false;

    private TimePicker.OnTimeChangedListener timeChangedListener;

    public TimePickerDialogBuilder(Context context)
    {
        super(context);
    }

    final void handleTimeChanged(TimePicker view, int hourOfDay, int minute)
    {
        if (!suppressListeners && hasMinTime())
        {
            // Earlier than the minimum: with a minimum of 9:30, both 8:45 (hour below) and 9:15
            // (same hour, fewer minutes) are moved to 9:30 and not forwarded.
            if ((hourOfDay < minHour) ||
                    (hourOfDay == minHour && minute < minMinute))
            {
                clampToMinTime(view);
                return;
            }
        }

        if (!suppressListeners && hasMaxTime())
        {
            // Same comparison mirrored for the maximum; a time equal to the bound passes.
            if ((hourOfDay > maxHour) ||
                    (hourOfDay == maxHour && minute > maxMinute))
            {
                clampToMaxTime(view);
                return;
            }
        }

        if (timeChangedListener != null)
        {
            timeChangedListener.onTimeChanged(view, hourOfDay, minute);
        }
    }


    // watches manual text entry in the time picker's edit text
    private void attachTextWatcher(TimePicker v)
    {
        // Walks a fixed child path: the first child, its fourth child, then that one's second
        // child. The watcher is attached only if each step has the expected type; otherwise
        // nothing happens.
        if (v.getChildAt(0) instanceof ViewGroup)
        {
            ViewGroup parent = (ViewGroup) v.getChildAt(0);
            int layoutIndex = 3;
            int editTextIndex = 1;

            View layout = parent.getChildAt(layoutIndex);
            if (layout instanceof ViewGroup)
            {
                ViewGroup elements = (ViewGroup) layout;
                View editTextComponent = elements.getChildAt(editTextIndex);
                if (editTextComponent instanceof EditText)
                {
                    EditText editText = (EditText) editTextComponent;
                    editText.addTextChangedListener(new TimePickerTextWatcher(this, v));
                }
            }
        }
    }

    private void clampToMaxTime(TimePicker timePicker)
    {
        if (hasMaxTime())
        {
            // The flag keeps any callback raised by this set from re-entering the bound checks.
            suppressListeners = true;
            setTimeCompat(timePicker, maxHour, maxMinute);
            suppressListeners = false;
        }
    }

    public void setMinTime(int minHour, int minMinute)
    {
        this.minHour = minHour;
        this.minMinute = minMinute;
    }

    public void setInitialTime(int initialHour, int initialMinute)
    {
        this.initialHour = initialHour;
        this.initialMinute = initialMinute;
    }

    public void clampToMinTime(TimePicker timePicker)
    {
        if (hasMinTime())
        {
            suppressListeners = true;
            setTimeCompat(timePicker, minHour, minMinute);
            suppressListeners = false;
        }
    }

    public void setOnTimeChangedListener(TimePicker.OnTimeChangedListener onTimeChangedListener)
    {
        timeChangedListener = onTimeChangedListener;
    }

    @Override
    public AlertDialog create()
    {
        // inflate view
        final AlertDialog resultDialog = super.create();

        // retrieve inflated view and view parts that need to be bound
        LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final FrameLayout rootContent = new FrameLayout(getContext());
        final View inflated = factory.inflate(R.layout.wp_time_picker_dialog, rootContent, false);
        resultDialog.setView(inflated);
        final TimePicker v = (TimePicker) inflated.findViewById(R.id.wp_timepickerdialog_timepicker);

        // configure
        v.setOnTimeChangedListener(new TimePickerChangeListener(this));
        // Suppression is on while the initial time is applied, so that time is not clamped.
        suppressListeners = true;
        setTimeCompat(v, initialHour, initialMinute);
        // 24-hour display is used for right-to-left layouts as well as when the device setting
        // asks for it.
        v.setIs24HourView(LocaleUtil.isRightToLeft(getContext()) || DateFormat.is24HourFormat(getContext()));
        suppressListeners = false;
        // The text watcher is attached only on API levels 14 and 15.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            attachTextWatcher(v);
        }

        return resultDialog;
    }

    public boolean hasMinTime()
    {
        return minHour != -1 && minMinute != -1;
    }

    public void setMaxTime(int maxHour, int maxMinute)
    {
        this.maxHour = maxHour;
        this.maxMinute = maxMinute;
    }

    public boolean hasMaxTime()
    {
        return maxHour != -1 && maxMinute != -1;
    }

    public static int getMinuteCompat(TimePicker timePiker)
    {
        // API 23 added getHour/getMinute and setHour/setMinute; older levels use the
        // getCurrent/setCurrent forms, which deal in Integer objects.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return timePiker.getMinute();
        }
        else
        {
            return timePiker.getCurrentMinute();
        }
    }

    public static void setTimeCompat(TimePicker timePiker, int hour, int minute)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            timePiker.setHour(hour);
            timePiker.setMinute(minute);
        }
        else
        {
            timePiker.setCurrentHour(hour);
            timePiker.setCurrentMinute(minute);
        }
    }

    public static int getHourCompat(TimePicker timePiker)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return timePiker.getHour();
        }
        else
        {
            return timePiker.getCurrentHour();
        }
    }
}
