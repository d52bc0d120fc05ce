package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.TimerTask;

/**
 * Timer task that reloads the host's tasks
 */
class TaskHostRefreshTask extends TimerTask {
    /**
     * Runs on the timer's own thread, not the main thread.
     */
    final ToDoComponentHostFragment host;

    /**
     * Constructor for the task that refreshes the task host
     *
     * @param host The host of the component
     */
    TaskHostRefreshTask(ToDoComponentHostFragment host) {
        this.host = host;
    }

    /**
     * Resets and reloads the host's tasks
     */
    @Override
    public void run() {
        // Tasks are reset before the reload so the reload begins from empty data, and listeners
        // are notified afterward.
        host.dataFragment.resetTasks();
        host.dataFragment.refreshToDoResponse();
        ToDoHelper.notifyToDoUpdated(host.getContext());
    }
}
