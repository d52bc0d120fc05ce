package epic.mychart.android.library.dialogs;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Allows the usage of the TimePicker in an AlertDialog.
 */
public class TimePickerDialogBuilder extends AlertDialog.Builder {
    /**
     * -1 means "not set"; hasMaxTime and hasMinTime need both hour and minute to be set.
     */
    private int maxHour = -1;
    private int maxMinute = -1;
    private int minHour = -1;
    private int minMinute = -1;
    private int initialHour = -1;
    private int initialMinute = -1;
    /**
     * True while the builder sets the time itself, so its own changes are not clamped again and
     * cannot loop.
     */
    private boolean updating = false;

    private android.widget.TimePicker.OnTimeChangedListener timeChangedListener;

    /**
     * Instantiates a new TimePickerDialog builder.
     *
     * @param context the context used for the dialog
     */
    public TimePickerDialogBuilder(Context context) {
        super(context);
    }

    /**
     * Sets the listener that will be called when the time is changed in the TimePicker in the dialog.
     * @param listener  The listener to be called when the time is changed
     */
    public void setOnTimeChangedListener(android.widget.TimePicker.OnTimeChangedListener listener) {
        this.timeChangedListener = listener;
    }

    /**
     * @return  true if a max hour and minute have been set
     */
    public boolean hasMaxTime() {
        return maxHour != -1 && maxMinute != -1;
    }

    /**
     * Sets the time restriction on the maximum hour or minute in the dialog.
     * @param hour    Maximum hour that can be selected in the dialog
     * @param minute  Maximum minute that can be selected in the dialog
     */
    public void setMaxTime(int hour, int minute) {
        this.maxHour = hour;
        this.maxMinute = minute;
    }

    /**
     * @return  true if a min hour and minute have been set
     */
    public boolean hasMinTime() {
        return minHour != -1 && minMinute != -1;
    }

    /**
     * Sets the time restriction on the minimum hour or minute in the dialog.
     * @param hour    Minimum hour that can be selected in the dialog
     * @param minute  Minimum minute that can be selected in the dialog
     */
    public void setMinTime(int hour, int minute) {
        this.minHour = hour;
        this.minMinute = minute;
    }

    /**
     * Set the current time for this dialog.
     * @param hour    Initial hour for this dialog's TimePicker
     * @param minute  Initial minute for this dialog's TimePicker
     */
    public void setInitialTime(int hour, int minute) {
        this.initialHour = hour;
        this.initialMinute = minute;
    }

    /**
     * Set the timePicker to the max time if it has been set
     * @param timePicker  reference to the timePicker
     */
    private void applyMaxTime(android.widget.TimePicker timePicker) {
        if (hasMaxTime()) {
            // The flag skips clamping for this set, but the change is still passed to
            // timeChangedListener.
            updating = true;
            ViewUtils.setTime(timePicker, maxHour, maxMinute);
            updating = false;
        }
    }

    /**
     * Set the timePicker to the min time if it has been set
     * @param timePicker  reference to the timePicker
     */
    public void applyMinTime(android.widget.TimePicker timePicker) {
        if (hasMinTime()) {
            updating = true;
            ViewUtils.setTime(timePicker, minHour, minMinute);
            updating = false;
        }
    }

    // Keeps the time within the min and max limits; otherwise passes the change on to timeChangedListener.
    void handleTimeChanged(android.widget.TimePicker view, int hourOfDay, int minute){
        // Compares hour and then minute. Example: with a minimum of 9:30, 9:15 snaps up to 9:30
        // and 10:05 is allowed.
        if (!updating && hasMinTime() && (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute))) {
            applyMinTime(view);
        } else if (!updating && hasMaxTime() && (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute))) {
            applyMaxTime(view);
        } else if (timeChangedListener != null) {
            timeChangedListener.onTimeChanged(view, hourOfDay, minute);
        }
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        FrameLayout dialogRoot = new FrameLayout(getContext());
        View layout = inflater.inflate(R.layout.wp_time_picker_dialog, dialogRoot, false);
        dialog.setView(layout);

        final android.widget.TimePicker timePicker = (android.widget.TimePicker) layout.findViewById(R.id.wp_timepickerdialog_timepicker);
        timePicker.setOnTimeChangedListener(new TimeChangedForwarder(this));
        // The flag stays set while the initial time and 24-hour mode are applied, so limits do not
        // clamp the starting value.
        updating = true;
        ViewUtils.setTime(timePicker, initialHour, initialMinute);
        // An Arabic locale always uses the 24-hour view; otherwise the system setting decides.
        timePicker.setIs24HourView(LocaleUtil.isArabicLocale() || DateFormat.is24HourFormat(getContext()));
        updating = false;

        // On API 14 and 15, also watch the picker's text field for changes
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            attachEditTextWatcher(timePicker);
        }

        return dialog;
    }

    /**
     * Find an editText inside the android time picker and watch it for changes
     */
    private void attachEditTextWatcher(android.widget.TimePicker timePicker){
        // Walks a fixed child path (child 0, then child 3, then child 1) to find the EditText, and
        // returns quietly if any step does not match.
        View layout = timePicker.getChildAt(0);
        if (!(layout instanceof ViewGroup)) {
            return;
        }

        View hourLayout = ((ViewGroup) layout).getChildAt(3);
        if (!(hourLayout instanceof ViewGroup)) {
            return;
        }

        View ampmLayout = ((ViewGroup) hourLayout).getChildAt(1);
        if (!(ampmLayout instanceof EditText)) {
            return;
        }

        ((EditText) ampmLayout).addTextChangedListener(new TimeEditTextWatcher(this, timePicker));
    }
}
