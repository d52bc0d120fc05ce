/*
 * Forwards every edit of a time picker's text to TimePickerDialogBuilder.handleTimeChanged,
 * together with the picker's current hour and minute read through the builder's compat getters.
 * Only afterTextChanged acts; the other two callbacks are empty.
 */
package com.brivitra.patientengagement.todo.shared;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TimePicker;

/**
 * Watches the time picker's edit text and passes the picker's time to the builder, which clamps it.
 */
class TimePickerTextWatcher implements TextWatcher
{

    final TimePickerDialogBuilder dialog;
    final TimePicker picker;

    TimePickerTextWatcher(TimePickerDialogBuilder dialog, TimePicker picker)
    {
        this.dialog = dialog;
        this.picker = picker;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // The picker is read here, not the edited text, so the value passed is whatever the picker
        // holds after the edit.
        dialog.handleTimeChanged(picker, TimePickerDialogBuilder.getHourCompat(picker), TimePickerDialogBuilder.getMinuteCompat(picker));
    }
}
