package com.brivitra.patientengagement.todo.adapter;

import androidx.fragment.app.Fragment;

import java.util.TimerTask;

/**
 * Reloads the host's data when the timer fires; it runs on the timer's own thread.
 */
class RefreshTimerTask extends TimerTask
{
    private final Fragment fragment;

    RefreshTimerTask(Fragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        ((ToDoComponentHostFragment) this.fragment).reloadData();
    }
}
