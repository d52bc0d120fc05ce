/*
 * Success callback for a group time save. It applies the saved seconds to the local group, clears
 * the loading flag and reports the group ID to an attached listener.
 */
package com.brivitra.patientengagement.todo.reminders;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;

/**
 * Handler for when a reminder has been updated.
 */
class ReminderSaveCompleteListener implements OnWebServiceCompleteListener<NoOpResult> {

    final ReminderSettingsFragment fragment;
    final String groupId;
    final int seconds;

    ReminderSaveCompleteListener(ReminderSettingsFragment frag, String id, int sec) {
        fragment = frag;
        groupId = id;
        seconds = sec;
    }

    @Override
    public void onWebServiceComplete(NoOpResult result) {
        // The local group changes only after the server accepts the save, using the seconds
        // captured when the request was built.
        fragment.applyGroupTime(groupId, seconds);
        fragment.loading = false;
        if (fragment.listener != null) {
            fragment.listener.showSaveComplete(groupId);
        }
    }
}
