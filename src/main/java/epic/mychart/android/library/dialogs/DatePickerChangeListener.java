/*
 * Checks each date the user picks against the builder's minimum and maximum. A date outside them
 * moves the picker back to the nearest bound; a date inside them is passed on to the builder's own
 * listener, if one is set.
 */
package epic.mychart.android.library.dialogs;

import android.widget.DatePicker;

import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.Calendar;

/**
 * Listener used to listen and update DatePickerDialog when date is changed
 *
 */

class DatePickerChangeListener implements DatePicker.OnDateChangedListener{
    final DatePickerDialogBuilder builder;

    DatePickerChangeListener(DatePickerDialogBuilder builderReference){
        builder = builderReference;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar dateCal;
        // The builder's date must be set here. Clearing leaves only year, month and day, so the
        // time is midnight, which matches how setMinDate stores the minimum.
        dateCal = Calendar.getInstance(builder.date.getTimeZone(), LocaleUtil.getFormatLocale());
        dateCal.clear();
        dateCal.set(year, monthOfYear, dayOfMonth);

        // A pick on the last allowed day still passes, because setMaxDate moves the maximum to
        // that day's final millisecond.
        if (!builder.isNotBeforeMin(dateCal)) {
            view.updateDate(builder.minDate.get(Calendar.YEAR), builder.minDate.get(Calendar.MONTH), builder.minDate.get(Calendar.DAY_OF_MONTH));
        } else if (!builder.isNotAfterMax(dateCal)) {
            view.updateDate(builder.maxDate.get(Calendar.YEAR), builder.maxDate.get(Calendar.MONTH), builder.maxDate.get(Calendar.DAY_OF_MONTH));
        } else if (builder.dateChangedListener != null) {
            builder.dateChangedListener.onDateChanged(view, year, monthOfYear, dayOfMonth);
        }
    }
}
