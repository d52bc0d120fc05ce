/*
 * Passes every time change from the TimePicker to TimePickerDialogBuilder.handleTimeChanged, which
 * keeps the time within the builder's limits before any listener of its own is told.
 */
package epic.mychart.android.library.dialogs;

import android.widget.TimePicker;

/**
 * Simple pass through to the builder's time changed method
 *
 */
class TimeChangedForwarder implements android.widget.TimePicker.OnTimeChangedListener {
    final TimePickerDialogBuilder builder;

    TimeChangedForwarder(TimePickerDialogBuilder builderReference){
        builder = builderReference;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        builder.handleTimeChanged(view, hourOfDay, minute);
    }
}
