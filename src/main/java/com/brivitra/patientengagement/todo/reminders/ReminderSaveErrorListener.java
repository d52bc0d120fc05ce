/*
 * Failure callback for a group time save. It shows a long save-failed toast, clears loading and
 * reports the group ID as a save error; the local group time is not changed.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;

/**
 * Handler for when a reminder update has failed.
 */
class ReminderSaveErrorListener implements OnWebServiceErrorListener {

    final ReminderSettingsFragment fragment;
    final String groupId;

    ReminderSaveErrorListener(ReminderSettingsFragment frag, String id) {
        fragment = frag;
        groupId = id;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception) {
        ToastUtil.makeText(fragment.getContext(),
                R.string.wp_todo_personalize_save_failed, Toast.LENGTH_LONG).show();
        // Cleared on failure just as on success, so isLoading drops back to false however the save
        // ends.
        fragment.loading = false;
        if (fragment.listener != null) {
            fragment.listener.showSaveError(groupId);
        }
    }
}
