package epic.mychart.android.library.dialogs;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.Calendar;

/**
 * Allows the usage of the DatePicker in a dialog.
 */
public class DatePickerDialogBuilder extends AlertDialog.Builder {
    /**
     * Null means no one is told of changes, since DatePickerChangeListener checks it first.
     */
    DatePicker.OnDateChangedListener dateChangedListener;
    /**
     * Must be set before create() is called, because create() reads its fields with no null check.
     */
    Calendar date;
    Calendar minDate;
    Calendar maxDate;

    /**
     * Instantiates a new DatePickerDialog builder.
     * @param context   Context to use
     */
    public DatePickerDialogBuilder(Context context) {
        super(context);
    }

    /**
     * Sets the listener that will be called when the date is successfully changed in the DatePickerDialog.
     * @param listener  The listener to be called when a date is selected
     */
    public void setOnDateChangedListener(DatePicker.OnDateChangedListener listener) {
        dateChangedListener = listener;
    }

    /**
     * Set the current date for this dialog.
     * @param date  Date to be set on the dialog
     */
    public void setDate(Calendar date) {
        this.date = date;
    }

    /**
     * Sets the date restriction on the minimum date in the dialog.
     * @param minDate   Minimum date that can be selected in the dialog
     */
    public void setMinDate(Calendar minDate) {
        if (minDate != null) {
            // The copy keeps only year, month and day at midnight in the source zone, so a time of
            // day on the input cannot make the minimum day itself fail isNotBeforeMin.
            this.minDate = Calendar.getInstance(minDate.getTimeZone(), LocaleUtil.getFormatLocale());
            this.minDate.clear();
            this.minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
        }
        else {
            // Null removes the lower limit.
            this.minDate = null;
        }
    }

    /**
     * Sets the date restriction on the maximum date in the dialog.
     * @param maxDate   Maximum date that can be selected in the dialog
     */
    public void setMaxDate(Calendar maxDate) {
        if (maxDate != null) {
            // Set the max date to the end of the day so it will still be valid if the user selects it.
            this.maxDate = Calendar.getInstance(maxDate.getTimeZone(), LocaleUtil.getFormatLocale());
            this.maxDate.clear();
            this.maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
            // Adding a day and then taking one millisecond gives 23:59:59.999 of the max day, so
            // any time on that day passes isNotAfterMax.
            this.maxDate.add(Calendar.DAY_OF_MONTH, 1);
            this.maxDate.add(Calendar.MILLISECOND, -1);
        }
        else {
            // Null removes the upper limit.
            this.maxDate = null;
        }
    }

    /**
     * @return  true if the specified date is not after (before or equal to)
     * the maximum value
     */
    protected boolean isNotAfterMax(Calendar dateCal) {
        if (maxDate != null) {
            // Inclusive: a date equal to maxDate passes.
            return !maxDate.before(dateCal);
        }

        // With no maximum set, every date passes.
        return true;
    }

    /**
     * @return  true if the specified date is not before (after or equal to)
     * the minimum value. The minimum value is inclusive
     */
    protected boolean isNotBeforeMin(Calendar dateCal) {
        if (minDate != null) {
            return !minDate.after(dateCal);
        }

        // With no minimum set, every date passes.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        FrameLayout dialogRoot = new FrameLayout(getContext());
        // A throwaway FrameLayout supplies layout params for the inflated view without attaching
        // it (attachToRoot is false).
        View layout = inflater.inflate(R.layout.wp_date_picker_dialog, dialogRoot, false);
        dialog.setView(layout);

        final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.wp_datepickerdialog_datepicker);

        // The change listener is attached here, so range clamping applies to every change the user
        // makes.
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), new DatePickerChangeListener(this));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // These property getter/setter methods didn't exist until Honeycomb
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                // The calendar view is hidden only below LOLLIPOP_MR1; newer versions keep the
                // layout's own setting.
                datePicker.setCalendarViewShown(false);
            }
            if (minDate != null) {
                // The picker's own limits use the same instants as the listener checks, so the
                // picker and the clamping agree.
                datePicker.setMinDate(minDate.getTimeInMillis());
            }
            if (maxDate != null) {
                datePicker.setMaxDate(maxDate.getTimeInMillis());
            }
        }

        return dialog;
    }
}
