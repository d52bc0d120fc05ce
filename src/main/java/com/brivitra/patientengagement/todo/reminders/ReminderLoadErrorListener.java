/*
 * Failure callback for the initial load. It shows a long server-error toast, sets loadState to -1,
 * and asks an attached listener to show the load error.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;

/**
 * Handler for when the reminders cannot be loaded.
 */
class ReminderLoadErrorListener implements OnWebServiceErrorListener {

    final ReminderSettingsFragment fragment;

    ReminderLoadErrorListener(ReminderSettingsFragment frag) {
        fragment = frag;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception) {
        ToastUtil.makeText(fragment.getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_LONG).show();
        // -1 lets getLoadState tell a failed load apart from 0, still loading; loading is left
        // alone because loads never set it.
        fragment.loadState = -1;
        if (fragment.listener != null) {
            fragment.listener.showLoadError();
        }
    }
}
