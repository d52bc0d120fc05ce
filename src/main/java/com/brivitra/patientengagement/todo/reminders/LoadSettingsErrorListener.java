package com.brivitra.patientengagement.todo.reminders;

import android.widget.Toast;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.status.TaskStatus;

/**
 * If the call to the webservice to load the notification settings fails, show an error, change the fragment loading state
 * and call the callback.
 */
class LoadSettingsErrorListener implements OnWebServiceErrorListener {
    final NotificationSettingsFragment fragment;

    LoadSettingsErrorListener(NotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        // The toast needs an activity. A fragment that is already detached skips it but still
        // records the error.
        if (fragment.getActivity() != null) {
            // Show fail toast
            Toast.makeText(fragment.getActivity(), R.string.wp_todo_personalize_service_load_notification_settings_failed, Toast.LENGTH_LONG).show();
        }

        // Set failed state
        fragment.loadState = TaskStatus.ERROR;
        // callbacks is cleared in onDetach, so a response after detach only updates the state.
        if (fragment.callbacks != null) {
            fragment.callbacks.onSettingsLoadFailed();
        }
    }
}
