/*
 * Relays every time change from a picker to the owning TimePickerDialogBuilder, which applies its
 * minimum and maximum before notifying its own listener.
 */
package com.brivitra.patientengagement.todo.shared;

import android.widget.TimePicker;

class TimePickerChangeListener implements TimePicker.OnTimeChangedListener
{

    final TimePickerDialogBuilder dialog;

    TimePickerChangeListener(TimePickerDialogBuilder dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
    {
        dialog.handleTimeChanged(view, hourOfDay, minute);
    }
}
