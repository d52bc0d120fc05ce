/*
 * Success callback for a deletion. It writes the group ID into the settings' notification
 * time-zone title, clears loading and passes that title, read back from settings, to an attached
 * listener.
 */
package com.brivitra.patientengagement.todo.reminders;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;

/**
 * Handler for when reminder settings have been deleted.
 */
class SettingsDeleteCompleteListener implements OnWebServiceCompleteListener<NoOpResult> {

    final ReminderSettingsFragment fragment;
    final String groupId;

    SettingsDeleteCompleteListener(ReminderSettingsFragment frag, String id) {
        fragment = frag;
        groupId = id;
    }

    @Override
    public void onWebServiceComplete(NoOpResult result) {
        // settings is filled only by the initial load, so this relies on that load having
        // succeeded.
        fragment.settings.setNotificationTimeZoneTitle(groupId);
        fragment.loading = false;
        if (fragment.listener != null) {
            fragment.listener.showDeleteComplete(fragment.settings.getNotificationTimeZoneTitle());
        }
    }
}
