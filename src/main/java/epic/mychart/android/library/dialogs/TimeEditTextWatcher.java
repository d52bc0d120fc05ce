package epic.mychart.android.library.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TimePicker;

import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Watches an edit text of the time picker and passes the picker's time to the builder
 *
 */
class TimeEditTextWatcher implements TextWatcher {
    final TimePickerDialogBuilder builder;
    final TimePicker picker;

    TimeEditTextWatcher(TimePickerDialogBuilder builderReference, TimePicker pickerReference){
        builder = builderReference;
        picker = pickerReference;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The action is unknown, but the text has changed
        builder.handleTimeChanged(picker, ViewUtils.getHour(picker), ViewUtils.getMinute(picker));
    }
}
