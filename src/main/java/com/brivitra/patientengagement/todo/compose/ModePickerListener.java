/*
 * Maps each new picker value to a RepetitionUnit through RepetitionUnit.getMode and passes it to
 * the owning dialog's selectUnit, so the picker drives the chosen unit.
 */
package com.brivitra.patientengagement.todo.compose;

import android.widget.NumberPicker;

class ModePickerListener implements NumberPicker.OnValueChangeListener {

    final RepetitionDialogFragment owner;
    
    ModePickerListener(RepetitionDialogFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onValueChange(
        NumberPicker numberPicker, int oldValue, int newValue) {
        owner.selectUnit(RepetitionDialogFragment.RepetitionUnit.getMode(newValue));
    }
}
