package epic.mychart.android.library.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.DatePickerDialogBuilder;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A dialog which allows the user to specify a date
 */
public class DatePickerFragment extends androidx.fragment.app.DialogFragment implements
    DatePicker.OnDateChangedListener, DialogInterface.OnClickListener {

    public enum DateRange {
        All,
        Past,
        Future;
    }

    private enum DatePickerButton{
        Select,
        LeaveUnspecified,
        Cancel
    }

    //Default values
    private int defaultDay;
    private int defaultMonth;
    private int defaultYear;
    private DateRange allowedRange;
    private TimeZone timeZone;
    private CharSequence message;
    private CharSequence title;
    private CharSequence acceptButtonText;
    private CharSequence rejectButtonText;


    public interface DatePickerCallback{
        /**
         * Called with the selected date, or with -1 for year, month and day when no date was given.
         */
        boolean onDateSelected(DatePickerFragment fragment, int year, int month, int day);
        void onDateCancelled();
    }

    //Argument keys
    private static final String tzKey = "epic.mychart.android.library.fragments.WPDatePickerFragment#tz";

    private static final String defaultYearKey = "epic.mychart.android.library.fragments.WPDatePickerFragment#defaultYear";
    private static final String defaultMonthKey = defaultYearKey.replace("Year", "Month");
    private static final String defaultDayKey = defaultYearKey.replace("Year", "Day");

    private static final String messageKey = "epic.mychart.android.library.fragments.WPDatePickerFragment#message";
    private static final String titleKey = "epic.mychart.android.library.fragments.WPDatePickerFragment#title";
    private static final String acceptButtonKey = "epic.mychart.android.library.fragments.WPDatePickerFragment#acceptButton";
    private static final String rejectButtonKey = "epic.mychart.android.library.fragments.WPDatePickerFragment#rejectButton";

    private static final String allowedTypeKey = "epic.mychart.android.library.fragments.WPDatePickerFragment#allowedType";
    private DatePickerCallback callback;

    private int selectedDay;
    private int selectedMonth;
    private int selectedYear;

    private static final String selectedYearKey = "epic.mychart.android.library.fragments.WPDatePickerFragment#selectedYear";
    private static final String selectedMonthKey = selectedYearKey.replace("Year", "Month");
    private static final String selectedDayKey = selectedYearKey.replace("Year", "Day");

    /**
     * Always Cancel, so onDismiss only ever calls onDateCancelled; the LeaveUnspecified branch
     * there never runs.
     */
    private final DatePickerButton dismissAction = DatePickerButton.Cancel;

    /**
     * Used by the framework when recreating the fragment; the state is restored in onCreate.
     */
    public DatePickerFragment(){
        super();
    }

    /**
     * A DatePickerFragment that allows the user to select a date to be returned via the callback; values of -1 for year, month and day indicate that no date was selected.
     * @param defaultYear The default year to show when the dialog opens (if < 0, uses current year)
     * @param defaultMonth The default month (0-11) to show when the dialog opens (if < 0, uses current month)
     * @param defaultDay The default day (1-[28-31]) when the dialog opens (if < 0, uses current day)
     * @param allowedDates The date range that the dialog should allow the user to select from.
     * @param timeZone The Time Zone to return dates in (if null, current default time zone)
     */
    public DatePickerFragment(int defaultYear, int defaultMonth, int defaultDay, DateRange allowedDates, TimeZone timeZone){
        super();

        allowedRange = allowedDates;
        // A null zone falls back to the device default, so timeZone is never null for
        // onSaveInstanceState.
        this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;

        // If all three parts are non-negative they are used as given; otherwise each negative part
        // alone is replaced by today's value in the given time zone, so year 2020 with month -1
        // keeps 2020 and takes the current month.
        if (defaultYear >= 0 && defaultMonth >= 0 && defaultDay >= 0){
            this.defaultYear = defaultYear;
            this.defaultMonth = defaultMonth;
            this.defaultDay = defaultDay;
        }
        else{
            //Get Calendar for the given time zone
            Calendar cal = Calendar.getInstance(this.timeZone, LocaleUtil.getFormatLocale());

            //Out-of-range year/month/day value, use current
            this.defaultYear = defaultYear < 0 ? cal.get(Calendar.YEAR) : defaultYear;
            this.defaultMonth = defaultMonth < 0 ? cal.get(Calendar.MONTH) : defaultMonth;
            this.defaultDay = defaultDay < 0 ? cal.get(Calendar.DAY_OF_MONTH) : defaultDay;
        }
    }

    public void setAcceptButtonText(CharSequence val) { acceptButtonText = val; }
    public void setMessage(CharSequence val) { message = val; }
    public void setRejectButtonText(CharSequence val) { rejectButtonText = val; }
    public void setTitle(CharSequence val) { title = val; }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            callback = (DatePickerCallback) activity;
        }
        catch (ClassCastException c){
            throw new ClassCastException(activity.toString() + " does not implement " + DatePickerCallback.class.getName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialogBuilder builder = new DatePickerDialogBuilder(getActivity());

        Calendar cal = Calendar.getInstance(this.timeZone, LocaleUtil.getFormatLocale());
        //Only set the date that will be shown, not all the other data fields
        cal.clear();
        cal.set(defaultYear, defaultMonth, defaultDay);
        builder.setDate(cal);
        // On first creation the selection starts at the default date, so pressing accept without
        // moving the picker returns the default.
        if (savedInstanceState == null) {
            selectedYear = defaultYear;
            selectedMonth = defaultMonth;
            selectedDay = defaultDay;
        }

        //Show any message that may be present
        if (!TextHelper.isNullOrEmpty(message)){
            builder.setMessage(message);
        }

        //Account for null or empty values
        CharSequence reject = rejectButtonText;
        CharSequence accept = acceptButtonText;
        if(TextHelper.isNullOrEmpty(reject)){
            // Empty or null text falls back to resources, so both buttons are always shown.
            reject = getString(R.string.wp_datetimepicker_buttonLeaveUnspecified);
        }
        if (TextHelper.isNullOrEmpty(accept)){
            accept = getString(R.string.wp_generic_done);
        }

        //Set reject and accept buttons
        builder.setNegativeButton(reject, this);
        builder.setPositiveButton(accept, this);

        //Set title
        if (!TextHelper.isNullOrEmpty(title)){
            builder.setTitle(title);
        }


        builder.setOnDismissListener(this);
        builder.setOnDateChangedListener(this);

        // The limit is the current moment in the chosen zone, not a truncated day.
        Calendar currentDate = Calendar.getInstance(timeZone, LocaleUtil.getFormatLocale());
        //Restrict to min/max date if setup for past/future only
        switch(allowedRange){
            case Past:
                //The max selectable date should be the current date
                builder.setMaxDate(currentDate);
                break;
            case Future:
                //The min selectable date should be the current date
                builder.setMinDate(currentDate);
                break;
            case All:
            default:
                break;
        }

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            // Month is zero-based, as from DatePicker, so January arrives as 0.
            case DialogInterface.BUTTON_POSITIVE:
                if (callback != null) {
                    callback.onDateSelected(this, selectedYear, selectedMonth, selectedDay);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // The reject button reports "no date" as -1 for all three parts rather than
                // cancelling.
                if (callback != null) {
                    callback.onDateSelected(this, -1, -1, -1);
                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            defaultYear = savedInstanceState.getInt(defaultYearKey);
            defaultMonth = savedInstanceState.getInt(defaultMonthKey);
            defaultDay = savedInstanceState.getInt(defaultDayKey);
            // Restores the values written in onSaveInstanceState using the same keys.
            allowedRange = DateRange.valueOf(savedInstanceState.getString(allowedTypeKey));
            timeZone = TimeZone.getTimeZone(savedInstanceState.getString(tzKey));

            message = savedInstanceState.getCharSequence(messageKey);
            title = savedInstanceState.getCharSequence(titleKey);
            acceptButtonText = savedInstanceState.getCharSequence(acceptButtonKey);
            rejectButtonText = savedInstanceState.getCharSequence(rejectButtonKey);


            // Restores the selected date written in onSaveInstanceState.
            selectedYear = savedInstanceState.getInt(selectedYearKey);
            selectedMonth = savedInstanceState.getInt(selectedMonthKey);
            selectedDay = savedInstanceState.getInt(selectedDayKey);
        }
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        // Keeps the latest picker value so the positive button reports it.
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        //Notify the callback according to the dismiss action
        if (callback != null){
            if (dismissAction == DatePickerButton.LeaveUnspecified){
                callback.onDateSelected(this, -1, -1, -1);
            }
            else if (dismissAction == DatePickerButton.Cancel){
                callback.onDateCancelled();
            }

            callback = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(defaultYearKey, defaultYear);
        outState.putInt(defaultMonthKey, defaultMonth);
        outState.putInt(defaultDayKey, defaultDay);

        outState.putString(tzKey, timeZone.getID());
        outState.putCharSequence(messageKey, message);
        outState.putString(allowedTypeKey, allowedRange.name());
        outState.putCharSequence(titleKey, title);
        outState.putCharSequence(acceptButtonKey, acceptButtonText);
        outState.putCharSequence(rejectButtonKey, rejectButtonText);

        // Each part of the selected date is stored under its own key.
        outState.putInt(selectedYearKey, selectedYear);
        outState.putInt(selectedMonthKey, selectedMonth);
        outState.putInt(selectedDayKey, selectedDay);
    }
}
