/*
 * Batches page status changes for one encounter and sends them to the education sync service.
 * Three maps keyed by page key hold status codes: pendingStatuses not yet sent, sentStatuses in
 * the request in flight, and savedStatuses confirmed by SyncSuccessListener. Each recorded status
 * restarts a five-second timer. When the timer fires, or on flushNow or flushWithRetry, flush
 * posts sendPending to the main looper. At most one request is in flight, since flush sends
 * nothing while sentStatuses is non-empty.
 */
package com.brivitra.patientengagement.education.book;

import android.os.Handler;
import android.os.Looper;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.education.EducationService;
import com.brivitra.patientengagement.education.enums.ItemStatus;
import com.brivitra.patientengagement.education.models.EducationElement;
import com.brivitra.patientengagement.education.models.TitleEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sync manager. Debounces calls to save page status. Waits until the user pauses (or has gone
 * through many pages) before sending page statuses.
 */
class SyncManager {
    private Timer timer = new Timer();
    Map<String, String> pendingStatuses = new HashMap<>();
    Map<String, String> sentStatuses = new HashMap<>();
    Map<String, String> savedStatuses = new HashMap<>();
    private final EncounterContext encounterContext;
    private TimerTask flushTask;

    SyncManager(EncounterContext context) {
        this.encounterContext = context;
    }

    /**
     * Cancelling first makes this a debounce: each call pushes the send to five seconds after the
     * latest status.
     */
    final void scheduleFlush() {
        cancelScheduledFlush();

        flushTask = new FlushTask(this);
        timer.schedule(flushTask, 5 * 1000);
    }

    private void cancelScheduledFlush() {
        if (flushTask != null) {
            flushTask.cancel();
            flushTask = null;
        }
    }

    /**
     * A status equal to the one in flight, or else to the one already saved, drops any pending
     * entry for that page; a different or unknown status replaces it. For example, a page saved as
     * Done and marked Done again sends nothing.
     */
    void recordPageStatus(ItemStatus status, EducationElement page) {
        String statusCode = ItemStatus.getStatusCode(status);

        if (sentStatuses.containsKey(page.getKey())) {
            if (!sentStatuses.get(page.getKey()).equalsIgnoreCase(statusCode)) {
                pendingStatuses.put(page.getKey(), statusCode);
            } else {
                pendingStatuses.remove(page.getKey());
            }
        } else if (savedStatuses.containsKey(page.getKey())) {
            if (!savedStatuses.get(page.getKey()).equalsIgnoreCase(statusCode)) {
                pendingStatuses.put(page.getKey(), statusCode);
            } else {
                pendingStatuses.remove(page.getKey());
            }
        } else {
            pendingStatuses.put(page.getKey(), statusCode);
        }

        // More than 20 pending pages, so the 21st, triggers an immediate flush with retry instead
        // of waiting.
        if (pendingStatuses.size() > 20) {
            flush(true);
        } else {
            scheduleFlush();
        }
    }

    void flushWithRetry() {
        flush(true);
    }

    /**
     * Moves every pending entry into sentStatuses and builds the request from them; the success or
     * error listener later clears sentStatuses.
     */
    final synchronized void sendPending(boolean retry) {
        List<TitleEntry> entries = new ArrayList<>();

        for (Map.Entry pair : pendingStatuses.entrySet()) {
            entries.add(new TitleEntry((String) pair.getKey(), (String) pair.getValue()));
            sentStatuses.put((String) pair.getKey(), (String) pair.getValue());
        }

        pendingStatuses.clear();

        // With no encounter the moved statuses go back to pendingStatuses, since no listener would
        // clear them from sentStatuses.
        if (encounterContext.getEncounter() == null){
            pendingStatuses.putAll(sentStatuses);
            sentStatuses.clear();
            return;
        }
        IWebService<Void> syncService = EducationService.getInstance().createSyncService(entries, encounterContext, encounterContext.getOrganization().getId(), encounterContext.getUser().getId());
        syncService.setCompleteListener(new SyncSuccessListener(this));
        syncService.setErrorListener(new SyncErrorListener(this, retry));
        syncService.run();
    }

    void flushNow() {
        flush(false);
    }

    /**
     * May run on the timer thread or on the caller's thread; posting to the main looper runs
     * sendPending on the UI thread.
     */
    final synchronized void flush(final boolean retry) {
        cancelScheduledFlush();
        // A request is still in flight; with retry, the send is attempted again in five seconds.
        if (!sentStatuses.isEmpty()) {
            if (retry) {
                scheduleFlush();
            }
            return;

        } else if (pendingStatuses.isEmpty()) {
            return;
        }

        //use UI handler
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new FlushRunnable(this, retry));
    }
}
