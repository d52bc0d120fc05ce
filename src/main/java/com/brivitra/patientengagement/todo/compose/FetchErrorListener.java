/*
 * Turns a failed task fetch into an error TaskListResult set on the view model's LiveData. The
 * exception is not inspected, so every failure yields the same error result.
 */
package com.brivitra.patientengagement.todo.compose;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Helper error listener implementation
 */
class FetchErrorListener implements OnWebServiceErrorListener {

    final TaskListViewModel viewModel;

    FetchErrorListener(TaskListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException webServiceFailedException) {
        // Send the error result
        viewModel.result.setValue(viewModel.new TaskListResult(true));
    }
}
