package com.brivitra.patientengagement.todo.adapter;

import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.TimeZoneEntry;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;

/**
 * Listener for completion of the PUT timezone call.
 */
class TimezoneUpdateCompleteListener implements OnWebServiceCompleteListener<NoOpResult> {
    final ToDoComponentHostFragment host;
    final TimeZoneEntry timeZone;

    /**
     * Constructor for an class listening for a complete from PUT timezone request.
     *
     * @param host The host of the component
     * @param timeZoneEntry Time Zone Entry that was updated
     */
    TimezoneUpdateCompleteListener(ToDoComponentHostFragment host, TimeZoneEntry timeZoneEntry) {
        this.host = host;
        this.timeZone = timeZoneEntry;
    }

    /**
     * Methods on completing the timezone update.
     *
     */
    @Override
    public void onWebServiceComplete(NoOpResult result) {
        // A completed call with a failed result shows the failure toast and leaves the data
        // unchanged.
        if (result.isSuccess()) {
            // Applying the change locally, reloading, then redrawing keeps the list in the new
            // zone.
            host.dataFragment.applyTaskChange(timeZone);
            host.dataFragment.reloadRequest();
            host.taskFragment.onDataLoaded(host.dataFragment.getTaskSummary());
            // The format string takes the zone's long name as its only argument.
            String message = String.format(host.getContext().getString(R.string.wp_todo_service_puttimezone_notification_succeed), timeZone.getLongName());
            ToastUtil.makeText(host.getContext(), message, Toast.LENGTH_LONG).show();
        } else {
            ToastUtil.makeText(host.getContext(), R.string.wp_todo_service_puttimezone_failed, Toast.LENGTH_LONG).show();
        }
    }
}
