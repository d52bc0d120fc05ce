package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

/**
 * Complete listener that notifies of a to-do update when the request succeeds.
 */
class TimezoneUpdateRefreshListener implements OnWebServiceCompleteListener<NoOpResult> {
    final ToDoComponentHostFragment host;

    /**
     * Constructor for the complete listener.
     *
     * @param host The host of the component
     */
    TimezoneUpdateRefreshListener(ToDoComponentHostFragment host) {
        this.host = host;
    }

    /**
     * Methods on successfully updating.
     */
    @Override
    public void onWebServiceComplete(NoOpResult result) {
        // Only success notifies; a failed result does nothing.
        if (result.isSuccess()) {
            ToDoHelper.notifyToDoUpdated(host.getContext());
        }
    }
}
