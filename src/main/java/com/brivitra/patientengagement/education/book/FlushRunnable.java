/*
 * Runnable posted to the main looper by SyncManager.flush; it calls sendPending with the retry
 * flag given at construction.
 */
package com.brivitra.patientengagement.education.book;

class FlushRunnable implements Runnable {
    final SyncManager syncManager;
    final boolean retry;

    FlushRunnable(SyncManager syncManager, boolean retry) {
        this.syncManager = syncManager;
        this.retry = retry;
    }

    @Override
    public void run() {
        syncManager.sendPending(retry);
    }
}
