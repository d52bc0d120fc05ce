package com.brivitra.patientengagement.todo.reminders;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.NotificationSettings;
import com.brivitra.patientengagement.todo.status.TaskStatus;

/**
 * After the call to the webservice to load the notification settings, update the settings, update the fragment loading
 * state and call the callback to notify the settings have been loaded.
 */
class LoadSettingsCompleteListener implements OnWebServiceCompleteListener<NotificationSettings> {
    final NotificationSettingsFragment fragment;

    LoadSettingsCompleteListener(NotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceComplete(NotificationSettings item) {
        // Replaces the fragment's settings object, so earlier references to the old object no
        // longer see the new values.
        fragment.settings = item.getSettings(fragment.getPatientContext());

        // Set completed state
        fragment.loadState = TaskStatus.COMPLETED;
        // Null after onDetach. The loaded state is still kept because the fragment retains its
        // instance.
        if (fragment.callbacks != null) {
            fragment.callbacks.onSettingsLoaded();
        }
    }
}
