/*
 * Timer task that scheduleFlush sets five seconds out; it runs on the timer thread and calls flush
 * without retry.
 */
package com.brivitra.patientengagement.education.book;

import java.util.TimerTask;

class FlushTask extends TimerTask {
    final SyncManager syncManager;

    FlushTask(SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    @Override
    public void run() {
        syncManager.flush(false);
    }
}
