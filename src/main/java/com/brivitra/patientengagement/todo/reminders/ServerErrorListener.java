/*
 * Handles a failed web-service call for a TimeZoneSelectionFragment by showing a long generic
 * server-error toast, then marking the fragment's data as loaded and showing its content state.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;

class ServerErrorListener implements OnWebServiceErrorListener {
    final TimeZoneSelectionFragment owner;

    ServerErrorListener(TimeZoneSelectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        ToastUtil.makeText(owner.getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_LONG).show();

        // The flag is set even on failure, so the fragment counts loading as finished.
        owner.dataLoaded = true;
        owner.showContentState();
    }
}
