package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;

/**
 * Complete listener for fire-and-forget calls; the result of a viewed-event report is ignored.
 */
class NoOpCompleteListener implements OnWebServiceCompleteListener<NoOpResult>
{
    private final ToDoFragment fragment;

    NoOpCompleteListener(ToDoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceComplete(NoOpResult noOpResult)
    {
        // do nothing
    }
}
