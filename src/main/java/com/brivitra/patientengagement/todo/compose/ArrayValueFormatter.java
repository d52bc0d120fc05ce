/*
 * Formats a NumberPicker value by using it as an index into the shared numberLabels array, so
 * value 3 shows numberLabels[3].
 */
package com.brivitra.patientengagement.todo.compose;

import android.widget.NumberPicker;

class ArrayValueFormatter implements NumberPicker.Formatter {
    
    final RepetitionDialogFragment owner;
    
    ArrayValueFormatter(RepetitionDialogFragment owner) {
        this.owner = owner;
    }
    
    @Override 
    public String format(int index) {
        return RepetitionDialogFragment.numberLabels[index];
    }
}
