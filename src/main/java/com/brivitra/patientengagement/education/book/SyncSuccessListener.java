/*
 * Handles a successful sync request. Every in-flight status is recorded as saved, replacing older
 * saved values. sentStatuses is then cleared so the next flush can send.
 */
package com.brivitra.patientengagement.education.book;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

import java.util.Map;

class SyncSuccessListener implements OnWebServiceCompleteListener<Void> {
    final SyncManager syncManager;

    SyncSuccessListener(SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    @Override
    public void onWebServiceComplete(Void item) {
        for (Map.Entry<String, String> pair : syncManager.sentStatuses.entrySet()) {
            syncManager.savedStatuses.put(pair.getKey(), pair.getValue());
        }

        syncManager.sentStatuses.clear();
    }
}
