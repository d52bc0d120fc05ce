/*
 * Forwards each new value of a NumberPicker to the owning dialog's updateUnitLabels, so the unit
 * labels follow the chosen count.
 */
package com.brivitra.patientengagement.todo.compose;

import android.widget.NumberPicker;

class CountPickerListener implements NumberPicker.OnValueChangeListener {

    final RepetitionDialogFragment owner;

    CountPickerListener(RepetitionDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChange(
        NumberPicker numberPicker, int oldValue, int newValue) {
        owner.updateUnitLabels(newValue);
    }
}
