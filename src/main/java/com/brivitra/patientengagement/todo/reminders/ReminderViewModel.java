/*
 * Holds one saved flag, false at first, that outlives recreation of the fragment it is scoped to.
 */
package com.brivitra.patientengagement.todo.reminders;

import androidx.lifecycle.ViewModel;

public class ReminderViewModel extends ViewModel {
    private boolean saved = false;

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isSaved() {
        return saved;
    }
}
