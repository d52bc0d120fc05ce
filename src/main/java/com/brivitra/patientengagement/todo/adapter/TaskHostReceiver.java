package com.brivitra.patientengagement.todo.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that updates the host's tab badges
 */
class TaskHostReceiver extends BroadcastReceiver {
    /**
     * Holds the host strongly for as long as the receiver is registered.
     */
    final ToDoComponentHostFragment host;

    /**
     * Constructor for a task host receiver
     *
     * @param host The host of the component
     */
    TaskHostReceiver(ToDoComponentHostFragment host) {
        this.host = host;
    }

    /**
     * Upon receiving the intent, updates the host's tab badges
     *
     * @param context The context in which the receiver is running
     * @param intent The intent being received
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent content is ignored; any matching broadcast refreshes the badges.
        host.updateTabBadges();
    }
}
