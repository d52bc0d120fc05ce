/*
 * Completion callback for the initial load. It copies the server's groups and time-zone
 * preferences into the settings fragment, sets loadState to 1 and then tells an attached listener
 * to show the loaded state.
 */
package com.brivitra.patientengagement.todo.reminders;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.PersonalizedGroups;

/**
 * Handler for when the reminders have been loaded.
 */
class ReminderLoadCompleteListener implements OnWebServiceCompleteListener<PersonalizedGroups> {

    final ReminderSettingsFragment fragment;

    ReminderLoadCompleteListener(ReminderSettingsFragment frag) {
        fragment = frag;
    }

    @Override
    public void onWebServiceComplete(PersonalizedGroups result) {
        // Fields are filled before the listener is called, so showLoaded can read them.
        fragment.notificationGroups = result.getGroups();
        fragment.settings = result.getTimeZonePreferences();
        fragment.loadState = 1;
        if (fragment.listener != null) {
            fragment.listener.showLoaded();
        }
    }
}
