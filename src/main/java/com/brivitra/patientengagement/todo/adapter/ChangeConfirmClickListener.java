package com.brivitra.patientengagement.todo.adapter;

import android.content.DialogInterface;

import com.brivitra.patientengagement.todo.models.TimeZoneEntry;

/**
 * Click listener for the confirmation prompt dialog box.
 */
class ChangeConfirmClickListener implements DialogInterface.OnClickListener {
    final ToDoComponentHostFragment host;
    /**
     * The zone applied if the user confirms.
     */
    final TimeZoneEntry timeZone;

    /**
     * Constructor for an class listening for Dialog Click events.
     *
     * @param host The host of the component
     * @param timeZone TimeZone Entry to use when updating the task timezone
     */
    ChangeConfirmClickListener(ToDoComponentHostFragment host, TimeZoneEntry timeZone) {
        this.host = host;
        this.timeZone = timeZone;
    }

    /**
     * Methods on Dialog's Ok click
     *
     * @param dialog Dialog instance that is in focus.
     * @param which  Which button was clicked. "OK"
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs for any button this listener is attached to; which is not checked.
        host.fetchTaskTimeZone(timeZone);
    }

}
