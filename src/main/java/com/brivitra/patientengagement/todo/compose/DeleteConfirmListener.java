/*
 * Holds the list position and the task captured when the delete confirmation opened, and on click
 * passes both to PatientCreatedTaskFragment.deleteTask. It does not check which button was
 * pressed, so its meaning comes from the button it is registered on.
 */
package com.brivitra.patientengagement.todo.compose;

import android.content.DialogInterface;

import com.brivitra.patientengagement.todo.models.PatientCreatedTask;

/**
 * Deletes the task the confirmation dialog was shown for.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final PatientCreatedTaskFragment screen;
    final int position;
    final PatientCreatedTask task;

    DeleteConfirmListener(PatientCreatedTaskFragment screen, int position, PatientCreatedTask task) {
        this.screen = screen;
        this.position = position;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        screen.deleteTask(position, task);
    }
}
