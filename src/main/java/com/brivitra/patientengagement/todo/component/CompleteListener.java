package com.brivitra.patientengagement.todo.component;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;

/**
 * Success needs no follow-up, so the callback does nothing.
 */
class CompleteListener implements OnWebServiceCompleteListener<NoOpResult> {
    final ToDoComponentAPI api;

    CompleteListener(ToDoComponentAPI api) {
        this.api = api;
    }

    @Override
    public void onWebServiceComplete(NoOpResult response) {
        // no-op
    }

}
