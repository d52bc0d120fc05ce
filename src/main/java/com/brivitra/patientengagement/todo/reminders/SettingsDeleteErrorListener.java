/*
 * Failure callback for a deletion. It shows a long service-failed toast, clears loading and
 * reports a settings error to an attached listener; settings are left as they were.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;

/**
 * Handler for when reminders cannot be deleted.
 */
class SettingsDeleteErrorListener implements OnWebServiceErrorListener {

    final ReminderSettingsFragment fragment;

    SettingsDeleteErrorListener(ReminderSettingsFragment frag) {
        fragment = frag;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception) {
        // Uses the same message as a failed notifications toggle.
        ToastUtil.makeText(fragment.getContext(),
                R.string.wp_todo_settings_footer_servicefailed, Toast.LENGTH_LONG).show();
        fragment.loading = false;
        if (fragment.listener != null) {
            fragment.listener.showSettingsError();
        }
    }
}
