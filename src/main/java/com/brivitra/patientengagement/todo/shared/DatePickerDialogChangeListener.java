/*
 * Checks each date the picker reports against the owning builder's minimum and maximum. A date
 * outside them snaps the picker back to that bound, and only in-range dates are forwarded to the
 * builder's dateChangedListener.
 */
package com.brivitra.patientengagement.todo.shared;

import android.widget.DatePicker;

import com.brivitra.patientengagement.core.utilities.LocaleUtil;

import java.util.Calendar;

class DatePickerDialogChangeListener implements DatePicker.OnDateChangedListener
{
    final DatePickerDialogBuilder dialog;

    DatePickerDialogChangeListener(DatePickerDialogBuilder srcDialog)
    {
        dialog = srcDialog;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // Rebuilds the picked day as midnight in the zone of the builder's selectedDate, which
        // must be non-null. This lets it compare against minDate (midnight of its day) and maxDate
        // (the last millisecond of its day), so the max day itself passes.
        Calendar selectedDate = Calendar.getInstance(dialog.selectedDate.getTimeZone(), LocaleUtil.getCurrentLocale());
        selectedDate.clear();
        selectedDate.set(year, monthOfYear, dayOfMonth);

        if (!dialog.isNotBeforeMin(selectedDate))
        {
            // Below the minimum: the picker is moved back to the minimum day and nothing is
            // forwarded.
            view.updateDate(dialog.minDate.get(Calendar.YEAR),
                    dialog.minDate.get(Calendar.MONTH),
                    dialog.minDate.get(Calendar.DAY_OF_MONTH));
        }
        else if (!dialog.isNotAfterMax(selectedDate))
        {
            view.updateDate(dialog.maxDate.get(Calendar.YEAR),
                    dialog.maxDate.get(Calendar.MONTH),
                    dialog.maxDate.get(Calendar.DAY_OF_MONTH));
        }
        else
        {
            if(dialog.dateChangedListener != null)
            {
                dialog.dateChangedListener.onDateChanged(view, year, monthOfYear, dayOfMonth);
            }
        }
    }
}
