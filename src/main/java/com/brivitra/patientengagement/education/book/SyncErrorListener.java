/*
 * Handles a failed sync request. Each in-flight status goes back to pending unless a newer pending
 * status exists for that page. sentStatuses is then cleared so flush can send again. With retry,
 * another flush is scheduled five seconds later.
 */
package com.brivitra.patientengagement.education.book;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.Map;

class SyncErrorListener implements OnWebServiceErrorListener {
    final SyncManager syncManager;
    final boolean retry;
    SyncErrorListener(SyncManager manager, boolean retry) {
        this.syncManager = manager;
        this.retry = retry;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException ex) {
        for (Map.Entry<String, String> pair : syncManager.sentStatuses.entrySet()) {
            if (!syncManager.pendingStatuses.containsKey(pair.getKey())) {
                syncManager.pendingStatuses.put(pair.getKey(), pair.getValue());
            }
        }

        syncManager.sentStatuses.clear();

        if (retry) {
            syncManager.scheduleFlush();
        }
    }
}
