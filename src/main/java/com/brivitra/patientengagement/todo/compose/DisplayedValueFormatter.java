/*
 * Shows a picker value as the matching entry of the unit picker's current displayed values, which
 * are read again on every format call.
 */
package com.brivitra.patientengagement.todo.compose;

import android.widget.NumberPicker;

class DisplayedValueFormatter implements NumberPicker.Formatter {
    
    final RepetitionDialogFragment owner;
    
    DisplayedValueFormatter(RepetitionDialogFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public String format(int index) {
        return owner.unitPicker.getDisplayedValues()[index];
    }
}
