package com.brivitra.patientengagement.todo.compose;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.todo.component.ToDoWebServiceProvider;
import com.brivitra.patientengagement.todo.models.PatientCreatedTask;
import com.brivitra.patientengagement.todo.models.response.PatientCreatedTasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskListViewModel extends ViewModel {

    /**
     * Result for task list retrieval: either the tasks or an error
     */
    public class TaskListResult {

        /**
         * Non-static inner class, so it is built as viewModel.new TaskListResult(...); an error
         * result has null tasks, and a success result has error false.
         */
        private boolean error;
        private List<PatientCreatedTask> tasks;

        TaskListResult(boolean error) {
            this.error = error;
        }

        TaskListResult(List<PatientCreatedTask> tasks) {
            this.tasks = tasks;
        }

        public List<PatientCreatedTask> getTasks() {
            return tasks;
        }

        public boolean hasError() {
            return error;
        }
    }

    /**
     * Fetches patient created tasks for a patient
     */
    public interface TaskFetcher {
        /**
         * Passing another implementation to loadTasks replaces the web service as the source of
         * tasks.
         */
        void fetch(PatientContext context, OnWebServiceCompleteListener<PatientCreatedTasks> successListener, OnWebServiceErrorListener errorListener);
    }

    /**
     * Fetcher that uses the available web service for retrieving patient created tasks
     */
    private class DefaultTaskFetcher implements TaskFetcher {

        @Override
        public void fetch(
            PatientContext context,
            OnWebServiceCompleteListener<PatientCreatedTasks> successListener,
            OnWebServiceErrorListener errorListener) {
            ToDoWebServiceProvider
                .getInstance()
                .getTaskTypes(context)
                .setCompleteListener(successListener)
                .setErrorListener(errorListener)
                .run();
        }
    }

    /**
     * Created lazily by loadTasks or publishTasks; LiveData.setValue on it must run on the main
     * thread.
     */
    androidx.lifecycle.MutableLiveData<TaskListResult> result;

    void publishTasks(List<PatientCreatedTask> tasks) {
        // Covers a publishTasks call made before any loadTasks.
        if (result == null) {
            result = new androidx.lifecycle.MutableLiveData<>();
        }
        if (tasks == null) {
            // Prevent NullPointerException from sorter
            tasks = new ArrayList<>();
        }
        // Sort the tasks
        Collections.sort(tasks, new TaskDateComparator(this));
        // The sort works in place, so the response's own list is reordered and then carried by the
        // result.
        result.setValue(new TaskListResult(tasks));
    }

    private void fetchTasks(
        PatientContext context,
        TaskFetcher fetcher) {
        // Each fetch gets new listeners, each bound to this view model.
        fetcher.fetch(context, new FetchSuccessListener(this), new FetchErrorListener(this));
    }

    public LiveData<TaskListResult> loadTasks(PatientContext context) {
        return loadTasks(context, new DefaultTaskFetcher());
    }

    public LiveData<TaskListResult> loadTasks(PatientContext context, TaskFetcher taskFetcher) {
        // If not set up, create the LiveData
        if (result == null) {
            result = new androidx.lifecycle.MutableLiveData<>();
        }
        // Load the tasks given the fetcher
        fetchTasks(context, taskFetcher);

        // Return the result either way
        return result;
    }
}
