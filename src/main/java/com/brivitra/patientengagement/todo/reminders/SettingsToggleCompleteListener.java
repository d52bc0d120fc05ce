/*
 * Success callback for the notifications switch. It stores the requested value as the settings'
 * alert-when-time-zone-differs flag, clears loading and reports the value read back to an attached
 * listener.
 */
package com.brivitra.patientengagement.todo.reminders;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;

/**
 * Handler for when reminder settings have been updated.
 */
class SettingsToggleCompleteListener implements OnWebServiceCompleteListener<NoOpResult> {

    final ReminderSettingsFragment fragment;
    final boolean enabled;

    SettingsToggleCompleteListener(ReminderSettingsFragment frag, boolean isEnabled) {
        fragment = frag;
        enabled = isEnabled;
    }

    @Override
    public void onWebServiceComplete(NoOpResult result) {
        // The requested value is kept in this object because the server reply is a NoOpResult with
        // nothing to read.
        fragment.settings.setAlertWhenTimeZoneDiffers(enabled);
        fragment.loading = false;
        if (fragment.listener != null) {
            fragment.listener.showToggleComplete(fragment.settings.isAlertWhenTimeZoneDiffers());
        }
    }
}
