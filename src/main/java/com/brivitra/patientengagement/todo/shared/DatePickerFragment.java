/*
 * Shows a date picker dialog and reports the outcome to its target fragment, which must implement
 * DatePickerFragmentListener. Construction fixes the default date, allowed range and time zone.
 * onCreateDialog hands these to a DatePickerDialogBuilder and registers this fragment for both the
 * date-change callback and the two buttons. Each date the picker forwards is stored in the
 * selected fields, which the accept button sends to the listener. onSaveInstanceState and onCreate
 * carry the configuration and current selection across recreation, when the fragment is rebuilt
 * through the no-argument constructor.
 */
package com.brivitra.patientengagement.todo.shared;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A dialog fragment that allows the user to pick a date
 * <p/>
 * When the user sets the date, the {@code DatePickerFragmentListener#onDateSet(DatePickerFragment, int, int, int)}
 * listener method is called on its target fragment
 * <p>When the user rejects the date, the {@code DatePickerFragmentListener#onDateSet(DatePickerFragment, int, int, int)}
 * listener method is called with {@code -1} for {@code year}, {@code month}, and {@code day}.
 * <p>When the dialog is dismissed, {@code DatePickerFragmentListener#onDateCancelled()} is called
 */
public class DatePickerFragment extends DialogFragment implements DatePicker.OnDateChangedListener, DialogInterface.OnClickListener
{

    /**
     * Zone used for today, the default date and the bounds; it falls back to the device default
     * when none is given.
     */
    private TimeZone timeZone;
    /**
     * Months are zero-based, as in Calendar.
     */
    private int defaultYear, defaultMonth, defaultDay;
    private AllowedDateType allowedDateType;
    private CharSequence message;
    private CharSequence title;
    private CharSequence acceptButtonText;
    private CharSequence rejectButtonText;
    private DatePickerFragmentListener listener;
    /**
     * Fixed at Cancel, so a dismiss reaches onDateCancelled rather than an empty onDateSet.
     */
    private final DismissAction dismissAction = DismissAction.Cancel;
    /**
     * Last date reported by the picker, which the accept button sends; seeded from the defaults on
     * first creation.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    /**
     * public constructor
     * <p/>
     * Allows a picker for past, future or all dates
     * <p/>
     * Supply less than zero for a parameter to use today's date.
     */
    public DatePickerFragment()
    {
        // Negative values stand for today's parts, and a null zone falls back to the device
        // default.
        this(-1, -1, -1, AllowedDateType.All, null);
    }

    public DatePickerFragment(
            int defaultYear,
            int defaultMonth,
            int defaultDay,
            AllowedDateType allowedDateType,
            TimeZone tz)
    {
        super();
        this.allowedDateType = allowedDateType;
        timeZone = tz == null ? TimeZone.getDefault() : tz;

        // If any part is negative, only the negative parts are replaced with today's values in the
        // chosen zone. For example, a given year and day with month -1 keep that year and day and
        // take today's month.
        if (defaultYear >= 0 && defaultMonth >= 0 && defaultDay >= 0)
        {
            this.defaultYear = defaultYear;
            this.defaultMonth = defaultMonth;
            this.defaultDay = defaultDay;
        }
        else
        {
            Calendar today = Calendar.getInstance(timeZone, LocaleUtil.getCurrentLocale());
            this.defaultYear = defaultYear < 0 ? today.get(Calendar.YEAR) : defaultYear;
            this.defaultMonth = defaultMonth < 0 ? today.get(Calendar.MONTH) : defaultMonth;
            this.defaultDay = defaultDay < 0 ? today.get(Calendar.DAY_OF_MONTH) : defaultDay;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        DatePickerDialogBuilder picker = new DatePickerDialogBuilder(getActivity());
        // The picker opens on the default day at midnight in the fragment's zone, and the
        // builder's change listener also compares bounds in this zone.
        final Calendar defaultDate = Calendar.getInstance(timeZone, LocaleUtil.getCurrentLocale());
        defaultDate.clear();
        defaultDate.set(defaultYear, defaultMonth, defaultDay);
        picker.setSelectedDate(defaultDate);
        // On recreation onCreate has already restored the selection, so the defaults must not
        // overwrite it.
        if (savedInstanceState == null)
        {
            selectedYear = defaultYear;
            selectedMonth = defaultMonth;
            selectedDay = defaultDay;
        }

        if (!StringUtils.isBlank(message))
        {
            picker.setMessage(message);
        }

        CharSequence leaveEmptyText = rejectButtonText;
        CharSequence acceptText = acceptButtonText;

        // Blank button texts fall back to string resources.
        if (StringUtils.isBlank(leaveEmptyText))
        {
            leaveEmptyText = getString(R.string.wp_datetimepicker_buttonLeaveUnspecified);
        }
        if (StringUtils.isBlank(acceptText))
        {
            acceptText = getString(R.string.wp_generic_done);
        }

        picker.setNegativeButton(leaveEmptyText, this);
        picker.setPositiveButton(acceptText, this);

        if (!StringUtils.isBlank(title))
        {
            picker.setTitle(title);
        }

        // Closing the dialog ends in this fragment's onDismiss below.
        picker.setOnDismissListener((DialogInterface.OnDismissListener) this);
        // Receives only dates that DatePickerDialogChangeListener found within the bounds.
        picker.setDateChangedListener(this);

        Calendar today = Calendar.getInstance(timeZone, LocaleUtil.getCurrentLocale());
        // Today is passed as the bound, and the builder widens a maximum to the end of that day
        // and a minimum to its start. As a result, today stays selectable for both Past and
        // Future.
        switch (allowedDateType)
        {
            case Past:
                picker.setMaxDate(today);
                break;
            case Future:
                picker.setMinDate(today);
                break;
            default:
                break;
        }

        return picker.create();
    }

    public void setRejectButtonText(CharSequence rejectButtonText)
    {
        this.rejectButtonText = rejectButtonText;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Verify that the target fragment implements the callback interface
        Fragment targetFragment = getTargetFragment();
        // The listener comes only from the target fragment; without a matching target the attach
        // fails with ClassCastException.
        if (targetFragment instanceof DatePickerFragmentListener)
        {
            listener = (DatePickerFragmentListener) targetFragment;
        }
        else
        {
            throw new ClassCastException(context.toString() + " must implement " + DatePickerFragmentListener.class.getName());
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        switch (i)
        {
            // Accept sends the stored selection, then drops the listener so the dismiss that
            // follows the click does not also report a cancel.
            case Dialog.BUTTON_POSITIVE:
                if(listener != null)
                {
                    listener.onDateSet(this, selectedYear, selectedMonth, selectedDay);
                    listener = null;
                }
                break;
            // Reject sends -1 for each part; the listener stays set, so a following dismiss also
            // calls onDateCancelled.
            case Dialog.BUTTON_NEGATIVE:
                if(listener != null)
                {
                    listener.onDateSet(this, -1, -1, -1);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Reads back what onSaveInstanceState stored under the same keys, overwriting the values
        // the no-argument constructor set during recreation.
        if (savedInstanceState != null)
        {
            defaultYear = savedInstanceState.getInt("epic.mychart.android.library.fragments.WPDatePickerFragment#_defaultYear");
            defaultMonth = savedInstanceState.getInt("epic.mychart.android.library.fragments.WPDatePickerFragment#_defaultMonth");
            defaultDay = savedInstanceState.getInt("epic.mychart.android.library.fragments.WPDatePickerFragment#_defaultDay");

            // The enum travels as its name and the zone as its ID, so both are rebuilt from
            // strings.
            allowedDateType = AllowedDateType.valueOf(savedInstanceState.getString("epic.mychart.android.library.fragments.WPDatePickerFragment#_allowedDateType"));
            timeZone = TimeZone.getTimeZone(savedInstanceState.getString("epic.mychart.android.library.fragments.WPDatePickerFragment#_tz"));
            message = savedInstanceState.getCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#_message");
            title = savedInstanceState.getCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#_title");
            acceptButtonText = savedInstanceState.getCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#_acceptButton");
            rejectButtonText = savedInstanceState.getCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#_rejectButton");

            // The selection is restored separately from the defaults, so a change made before
            // recreation survives it.
            selectedYear = savedInstanceState.getInt(selectedYearKey);
            selectedMonth = savedInstanceState.getInt(selectedMonthKey);
            selectedDay = savedInstanceState.getInt(selectedDayKey);
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // Called by the builder's change listener only for dates inside the bounds; this is what
        // the accept button later sends.
        selectedYear = year;
        selectedMonth = monthOfYear;
        selectedDay = dayOfMonth;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        super.onDismiss(dialogInterface);

        if(listener != null)
        {
            if(dismissAction == DismissAction.LeaveUnspecified)
            {
                listener.onDateSet(this, -1,-1,-1);
            }
            else if (dismissAction == DismissAction.Cancel)
            {
                listener.onDateCancelled();
            }

            // Clearing the listener means later clicks or dismisses report nothing more.
            listener = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Every key written here must match one read in onCreate.
        outState.putInt("epic.mychart.android.library.fragments.WPDatePickerFragment#_defaultYear", defaultYear);
        outState.putInt("epic.mychart.android.library.fragments.WPDatePickerFragment#_defaultMonth", defaultMonth);
        outState.putInt("epic.mychart.android.library.fragments.WPDatePickerFragment#_defaultDay", defaultDay);
        outState.putString("epic.mychart.android.library.fragments.WPDatePickerFragment#_tz", timeZone.getID());
        outState.putCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#_message", message);
        outState.putString("epic.mychart.android.library.fragments.WPDatePickerFragment#_allowedDateType", allowedDateType.name());
        outState.putCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#_title", title);
        outState.putCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#_acceptButton", acceptButtonText);
        outState.putCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#_rejectButton", rejectButtonText);

        outState.putInt(selectedYearKey, selectedYear);
        outState.putInt(selectedMonthKey, selectedMonth);
        outState.putInt(selectedDayKey, selectedDay);
    }

    /**
     * Used to describe the options for which dates
     * may be selected relative to today
     */
    public enum AllowedDateType
    {
        /**
         * No bound.
         */
        All,
        /**
         * Dates up to the end of today.
         */
        Past,
        /**
         * Dates from the start of today on.
         */
        Future
    }

    /**
     * An interface defining the supported callbacks for
     * {@code DatePickerFragment}
     */
    public interface DatePickerFragmentListener
    {
        /**
         * Called on the target fragment when the user selects or rejects a date
         *
         * @param tag    The date picker fragment
         * @param year   The selected year
         * @param month  The selected month
         * @param day    The selected day
         */
        boolean onDateSet(DatePickerFragment tag, int year, int month, int day);

        /**
         * Called on the target fragment when the dialog is dismissed
         */
        void onDateCancelled();
    }

    private enum DismissAction
    {
        Select,
        LeaveUnspecified,
        Cancel
    }

    /**
     * Each of the selected year, month and day has its own Bundle entry.
     */
    private final static String selectedYearKey = "epic.mychart.android.library.fragments.WPDatePickerFragment#_selectedYear",
            selectedMonthKey = "epic.mychart.android.library.fragments.WPDatePickerFragment#_selectedMonth",
            selectedDayKey = "epic.mychart.android.library.fragments.WPDatePickerFragment#_selectedDay";


}
