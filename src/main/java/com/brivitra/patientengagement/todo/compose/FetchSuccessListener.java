/*
 * Hands the task list from a successful fetch to the view model's publishTasks, which sorts and
 * publishes it. A null list in the response becomes an empty list there.
 */
package com.brivitra.patientengagement.todo.compose;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.PatientCreatedTasks;

/**
 * Helper success listener implementation
 */
class FetchSuccessListener implements OnWebServiceCompleteListener<PatientCreatedTasks> {

    final TaskListViewModel viewModel;

    FetchSuccessListener(TaskListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onWebServiceComplete(PatientCreatedTasks tasks) {
        viewModel.publishTasks(tasks.getTasks());
    }
}
