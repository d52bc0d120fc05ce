package com.brivitra.patientengagement.todo.reminders;

import android.widget.Toast;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;

/**
 * If the call to the webservice to update the notification settings fails, show an error and call the callback.
 */
class SaveSettingsErrorListener implements OnWebServiceErrorListener {
    final NotificationSettingsFragment fragment;

    SaveSettingsErrorListener(NotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        // Like the load error path, this checks that an activity exists.
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), R.string.wp_todo_personalize_service_save_notification_settings_failed, Toast.LENGTH_LONG).show();
        }
        // Null after onDetach. Save failures are then not shown.
        if (fragment.callbacks != null) {
            fragment.callbacks.onSettingsSaveFailed();
        }
    }
}
