package com.brivitra.patientengagement.todo.adapter;

import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;

/**
 * Listener for a failure in the PUT timezone call.
 */
class TimezoneUpdateErrorListener implements OnWebServiceErrorListener {
    final ToDoComponentHostFragment host;

    /**
     * Constructor for an class listening for a failure from PUT timezone request.
     *
     * @param host The host of the component
     */
    TimezoneUpdateErrorListener(ToDoComponentHostFragment host) {
        this.host = host;
    }

    /**
     * Methods on failing to update timezone on server successfully.
     *
     */
    @Override
    public void onWebServiceError(WebServiceFailedException exception) {
        // Reloads the list from the current summary, with no change applied, so the UI leaves any
        // pending state.
        host.taskFragment.onDataLoaded(host.dataFragment.getTaskSummary());
        ToastUtil.makeText(host.getContext(), R.string.wp_todo_service_puttimezone_failed, Toast.LENGTH_LONG).show();
    }
}
