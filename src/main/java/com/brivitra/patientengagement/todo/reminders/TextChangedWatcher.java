/*
 * Passes each edit of a text field to the owning TimeZoneSelectionFragment's filterTimeZones, so
 * the time-zone list is filtered as the user types.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangedWatcher implements TextWatcher {
    final TimeZoneSelectionFragment owner;

    TextChangedWatcher(TimeZoneSelectionFragment owner) { this.owner = owner; }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // s is the field's full text after the change, not only the inserted part.
        owner.filterTimeZones(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
