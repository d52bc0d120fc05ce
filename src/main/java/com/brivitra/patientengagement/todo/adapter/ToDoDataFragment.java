package com.brivitra.patientengagement.todo.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.component.ToDoWebServiceProvider;
import com.brivitra.patientengagement.todo.models.QuestionnaireTaskList;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.models.TaskInstanceViewedEvent;
import com.brivitra.patientengagement.todo.models.TaskSummary;
import com.brivitra.patientengagement.todo.models.ToDoSection;
import com.brivitra.patientengagement.todo.models.TimeZoneEntry;
import com.brivitra.patientengagement.todo.models.TimeZonePreferences;
import com.brivitra.patientengagement.todo.models.response.ChangesResponse;
import com.brivitra.patientengagement.todo.models.response.LoadResult;
import com.brivitra.patientengagement.todo.models.response.PersistentTasks;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Helper fragment used by the main ToDo fragment to retain information useful for presenting
 * the ToDo List Fragment. This fragment is retained which means it persists past configuration changes.
 */

public class ToDoDataFragment extends Fragment {
    //Summary holds information about the number of tasks organized by TaskCategory.
    private TaskSummary taskSummary = null;
    /**
     * Filled in place by the persistent-task load and handed to the parent on each completion, so
     * the instance it gives out stays the same one.
     */
    private final QuestionnaireTaskList taskList = new QuestionnaireTaskList();

    //Last load request, reused when reloading.
    LoadResult currentRequest;

    /**
     * Set to null on refresh so the next loaded result replaces it. markChangeAcknowledged edits
     * the entries in place.
     */
    ChangesResponse toDoResponse; //the loaded ToDo changes

    /**
     * Holds only the most recent fetchTasks run. isLoading, resetTasks and onDestroy look at or
     * cancel only this one.
     */
    private AsyncTask<LoadResult, Void, TaskSummary> loadTask;

    /**
     * Assigned from the parent in onAttach. These two are package-private, unlike
     * taskListListener.
     */
    ToDoStateListener stateListener;
    ToDoLoadListener loadListener;
    private TaskListListener taskListListener;

    /**
     * True until the first fetchTasks call records a request's flag.
     */
    private boolean fetchAll = true;
    /**
     * Only stored and returned. Nothing else in this class reads it.
     */
    private boolean embedded;
    /**
     * Stays with the retained fragment, so each instance posts one viewed event per fragment
     * lifetime. Matching depends on TaskInstance equality.
     */
    private HashSet<TaskInstance> viewedInstances = new HashSet<>();//Cache for list of viewed instances

    /**
     * Each companion notification broadcast throws away the cached response and requests the tasks
     * by status again.
     */
    private BroadcastReceiver fcmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshToDoResponse(); //Refresh ToDoResponse when companion push notification is received
        }
    };

    public boolean isFetchAll() {
        return fetchAll;
    }

    /**
     * Null before the first non-null summary arrives and again after resetTasks.
     */
    public TaskSummary getTaskSummary() {
        return taskSummary;
    }

    public TimeZonePreferences getRequestSettings() {
        // Returns fresh default preferences before any request has been stored, so callers never
        // get null.
        return currentRequest != null ? currentRequest.getTimeZoneSettings() : new TimeZonePreferences();
    }

    public boolean isEmbedded() {
        return embedded;
    }

    /**
     * Null before the first load finishes and while refreshToDoResponse is reloading.
     */
    public ChangesResponse getToDoResponse() {
        return toDoResponse;
    }

    public boolean isLoading() {
        // Stays true after cancel() until the task reaches FINISHED. It is false when no load has
        // started.
        return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * Returns the QuestionnaireTaskList
     * @return QuestionnaireTaskList
     */
    public QuestionnaireTaskList getTaskList() { return taskList; }

    /**
     * Clears the cached ToDo response and loads the tasks by status again.
     */

    public void refreshToDoResponse() {
        // Cleared before reloading, so callers see null rather than old changes while the reload
        // is running.
        this.toDoResponse = null;
        // Without a patient, the load returns early, so the response stays null until the next
        // successful load.
        loadTasksByStatus();
    }

    /**
     * Clears any loaded tasks and reloads data
     */
    public void resetTasks() {
        // The summary is dropped and any running load cancelled before the metadata is fetched
        // again, so a late result cannot overwrite the reset.
        this.taskSummary = null;
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so its summary never
        // reaches the callback.
        if (this.loadTask != null)
            this.loadTask.cancel(true);

        // Only the section metadata is requested again. The changes by status and the task list
        // are not reloaded here.
        loadToDoTypes();
    }

    /**
     * Runs fetchTasks on the previous request if possible
     */
    public void reloadRequest() {
        // Throws NullPointerException if no request has been stored, because fetchTasks reads
        // request.isFetchAll().
        fetchTasks(currentRequest);
    }

    protected boolean isTasksEnabled() {
        return getPatientContext() != null && ToDoHelper.canViewAssignedTasksList(getPatientContext());
    }

    /**
     * Call this if something outside the core ToDoList states has activated.
     */
    public void notifyStateChanged() {
        // Between onDetach and the next onAttach, stateListener is null, so this does nothing.
        if (this.stateListener != null)
            this.stateListener.onStateChanged();
    }

    /**
     * Returns the patient context stored in the fragment arguments.
     */
    protected PatientContext getPatientContext() {
        // Null when the fragment was built without getInstance or the key is absent. Every loader
        // checks for this and returns early.
        return getArguments() != null && getArguments().containsKey("ToDo_PatientContext") ? (PatientContext) getArguments().getParcelable("ToDo_PatientContext") : null;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    /**
     * Called when a fragment is first attached to its context.
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        // The checks run in order and stop at the first missing interface. Listeners assigned
        // before that point stay set.
        super.onAttach(context);
        // The parent must implement all three listener interfaces. A null parent fails on
        // parent.toString() with NullPointerException instead of the IllegalArgumentException.
        Fragment parent = getParentFragment();
        //throws an exception when the interface ToDoStateListener is not implemented
        if (!(parent instanceof ToDoStateListener)) {
            throw new IllegalArgumentException(parent.toString() + " must implement " + ToDoStateListener.class.getName());
        } else {
            this.stateListener = (ToDoStateListener) parent;
        }

        //throws an exception when ToDoLoadListener is not implemented
        if (!(parent instanceof ToDoLoadListener)) {
            throw new IllegalArgumentException(parent.toString() + " must implement " + ToDoLoadListener.class.getName());
        } else {
            this.loadListener = (ToDoLoadListener) parent;
        }

        //throws an exception when TaskListListener is not implemented
        if (!(parent instanceof TaskListListener)) {
            throw new IllegalArgumentException(parent.toString() + " must implement " + TaskListListener.class.getName());
        } else {
            this.taskListListener = (TaskListListener) parent;
        }
    }

    /**
     * Loads all ToDo related information.
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Because the instance is retained, onCreate is not called again on rotation, so the loads
        // below run once per fragment lifetime.
        super.onCreate(savedInstanceState);
        //creates the retained instance for the fragment, which retains the objects in this
        //fragment in the event of a screen rotation
        setRetainInstance(true);
        //gets all the metadata related to the ToDo List page
        loadToDoTypes();
        // The types metadata always loads. The by-status and persistent-task loads each depend on
        // their own permission.
        if (isTasksEnabled())
            loadTasksByStatus();
        // This is the same permission as isTasksEnabled, but loadTaskList makes its own patient
        // check.
        if(shouldLoadTaskList())
            loadTaskList();

        // Registered once in onCreate and unregistered in onDestroy. Because the instance is
        // retained, rotations do not register it twice.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(fcmReceiver, new IntentFilter("CustomFcmListenerService.RECEIVED_COMPANION_NOTIFICATION"));
    }

    /**
     * Cancels any running load and unregisters the notification receiver.
     */
    @Override
    public void onDestroy() {
        // With a retained instance, this runs only when the fragment is finally destroyed, not on
        // a configuration change.
        super.onDestroy();

        // The cancel happens before unregistering so a running summary load is interrupted.
        if (loadTask != null)
            loadTask.cancel(true);

        // onDestroy runs before onDetach, so getContext still returns the host's context here.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(fcmReceiver);
    }

    @Override
    public void onDetach() {
        // Only stateListener is cleared. loadListener and taskListListener keep pointing at the
        // detached parent until the next onAttach.
        super.onDetach();
        //when the fragment is detached from the activity, clear the stateListener defined during onAttach
        stateListener = null;
    }

    /**
     * Loads metadata from the server for the ToDo sections the user has access to.
     */
    private void loadToDoTypes() {
        // Without a patient (getPatient) there is nothing to load, so the call returns without a
        // request.
        if (getPatientContext() == null || getPatientContext().getPatient() == null)
            return;

        // Each section is sent as the decimal string of its integer value.
        List<String> types = new ArrayList<>();
        //determines the kind of features that will be shown in this the Task List view,
        //based on the features that the user has access to

        if ( ComponentAPIProvider.getInstance().getApi(
                ComponentAPIKey.HomePage, IHomePageComponentAPI.class).getHomeAccess(getPatientContext()) != ComponentAccessResult.ACCESS_ALLOWED ) {
            //appointments and health reminders are only listed here when the home page is not available
            if (ToDoHelper.canReviewAppointment(getPatientContext())) {
                // For example, when the home page is allowed and the user may only view tasks,
                // types ends up holding just the TASKS value.
                types.add(Integer.toString(ToDoSection.APPOINTMENT.getIntegerValue()));
            }

            if (ToDoHelper.canViewHealthReminders(getPatientContext())) {
                types.add(Integer.toString(ToDoSection.HEALTHADVISORY.getIntegerValue()));
            }
        }

        // Upcoming orders and tasks are requested whatever the home page access result.
        if (ToDoHelper.canViewUpcomingOrders(getPatientContext()) ) {
            types.add(Integer.toString(ToDoSection.UPCOMINGORDERS.getIntegerValue()));
        }

        if (ToDoHelper.canViewAssignedTasksList(getPatientContext())) {
            types.add(Integer.toString(ToDoSection.TASKS.getIntegerValue()));
        }

        // With no permitted sections, the request is still made with an empty type list.
        ToDoWebServiceProvider.getInstance().getTasksByIds(getPatientContext(), types)
                .setCompleteListener(new ModelLoadListener(this))
                .setErrorListener(new HostErrorListener(this))
                .run();
    }

    private boolean shouldLoadTaskList(){
        return ToDoHelper.canViewAssignedTasksList(getPatientContext());
    }

    private void loadTaskList(){
        // The context is read once into a local variable, unlike in the other loaders.
        PatientContext context = getPatientContext();
        if (context == null || context.getPatient() == null)
            return;

        ToDoWebServiceProvider.getInstance().getTaskLists(context)
                .setCompleteListener(new OnWebServiceCompleteListener<PersistentTasks>() {
                    @Override
                    public void onWebServiceComplete(PersistentTasks result) {
                        // A null task list from the server becomes an empty list, so listeners
                        // always receive a non-null list.
                        List<Task> resultTasks = result.getTasks() != null ? result.getTasks() : new ArrayList<Task>();
                        // setTasks fills the shared instance, so a parent that keeps the earlier
                        // reference sees the new tasks.
                        taskList.setTasks(resultTasks);

                        // Null only before the first onAttach, because onDetach does not clear it.
                        if (taskListListener != null)
                            taskListListener.onTaskListLoaded(taskList);
                    }
                })
                .run();
    }
    /**
     * Loads the tasks by status.
     */
    private void loadTasksByStatus() {
        if (getPatientContext() == null || getPatientContext().getPatient() == null)
            return;

        //gets the loaded ToDo response
        ToDoWebServiceProvider.getInstance().getToDoChanges(getPatientContext(), 5, 6)
                .setCompleteListener(new ChangesListener(this))
                .setErrorListener(new ChangesErrorListener(this))
                .run();
    }

    /**
     * Returns the number of tasks organized by TaskCategory
     * @return Hashtable<Task.TaskCategory, Integer>
     */
    public Hashtable<Task.TaskCategory, Integer> getTaskCounts() {
        // Returns an empty table before a summary exists, so callers can iterate without a null
        // check.
        return this.taskSummary != null ? this.taskSummary.getTaskCounts() : new Hashtable<Task.TaskCategory, Integer>();
    }

    /**
     * Starts loading the tasks for the given request.
     * @param request
     */
    void fetchTasks(LoadResult request) {
        // Without a patient context, nothing is started, and loadTask and fetchAll keep their
        // earlier values.
        if (this.getPatientContext() == null)
            return;

        //Build Load task to fetch tasks for the request object
        this.loadTask = new TaskLoadTask(this.getPatientContext(), new ActionCallback(this));
        // fetchAll is recorded when the load starts, not when it finishes.
        this.fetchAll = request.isFetchAll();
        // Runs on the shared thread pool, so it does not wait behind other serial AsyncTasks.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Sets the taskSummary and calls the onSummaryLoaded callback of the state listener
     * @param summary
     */
    void setTaskSummary(TaskSummary summary) {
        // A null summary leaves the earlier summary in place and does not notify.
        if (summary == null)
            return;

        // A later summary replaces the earlier one outright.
        this.taskSummary = summary;

        // The settings come from getRequestSettings, so a summary that arrives before any request
        // is stored gets default preferences.
        if (this.stateListener != null)
            this.stateListener.onSummaryLoaded(this.taskSummary, this.getRequestSettings());
    }

    /**
     * Marks a change acknowledged by looking for it in the toDoResponse and setting the boolean ViewedByUser to true.
     * @param changeDate
     * @param changeId
     */
    public void markChangeAcknowledged(String changeDate, String changeId) {
        // Nothing is searched when there are no cached changes or either key is blank.
        if (this.toDoResponse != null && !StringUtils.isBlank(changeDate) && !StringUtils.isBlank(changeId)) {
            // Every change matching both date and id is marked, not only the first. Listeners are
            // notified even when nothing matched or the input was blank.
            for (int i = 0; i < this.toDoResponse.getChanges().size(); i++) {
                // The match is exact string equality, so the same date written in another format
                // does not match.
                if (this.toDoResponse.getChanges().get(i).getChangeDate().equals(changeDate) &&
                        this.toDoResponse.getChanges().get(i).getChangeId().equals(changeId)) {
                    this.toDoResponse.getChanges().get(i).setViewedByUser(true);
                }
            }
        }
        notifyStateChanged();
    }

    /**
     * Posts events indicating task instances have been viewed.
     * @param instances
     */
    public void markInstancesViewed(List<TaskInstance> instances) {
        // With no patient, nothing is cached either, so the same instances are posted on a later
        // call.
        if (getPatientContext() == null || getPatientContext().getPatient() == null)
            return;

        List<TaskInstanceViewedEvent> evts = new ArrayList<>();
        // Instances are added to the cache before the post succeeds, so a failed post is not
        // retried for them.
        for (TaskInstance i : instances) {
            // For example, passing instances A, B and A posts events for A and B only, because the
            // second A is already in the set.
            if (!viewedInstances.contains(i)) {
                viewedInstances.add(i);
                evts.add(new TaskInstanceViewedEvent(i, TaskInstanceViewedEvent.TaskViewAction.TASK_INSTANCE_VIEWED));
            }
        }

        // Nothing is posted when every instance was already in the cache or the list was empty.
        if (evts.size() < 1)
            return;

        // One request carries all the new events, and both listeners are given this fragment.
        ToDoWebServiceProvider.getInstance().createTasks(getPatientContext(), evts)
            .setCompleteListener(new ViewedEventsCompleteListener(this))
            .setErrorListener(new ViewedEventsErrorListener(this))
                .run();
    }

    /**
     * Interface implemented by the parent fragment to receive the loaded ToDo data.
     */
    public interface ToDoLoadListener {
        void onToDoLoaded(ChangesResponse response);

        void onLoadFailed(WebServiceFailedException ex);
    }

    /**
     * Interface implemented by the parent fragment to receive the loaded task list.
     */
    public interface TaskListListener {
        void onTaskListLoaded(QuestionnaireTaskList taskList);
    }

    /**
     * Package-private, so a parent that implements it must be in this package.
     */
    interface ToDoStateListener {
        /**
         * Called when the state of this fragment's data has changed.
         */
        void onStateChanged();

        /**
         * Called from setTaskSummary whenever a non-null summary is stored.
         */
        void onSummaryLoaded(TaskSummary summary, TimeZonePreferences requestSettings);

        void onReset();
    }

    /**
     * Updates the cached Request object with the newly selected time zone.
     * @param selection timezone to change
     */
    public void applyTaskChange(TimeZoneEntry selection) {
        //Apply the selected Time Zone to the Request
        currentRequest.setNotificationTimeZone(selection);
    }

    /**
     * Builds an instance of this fragment for the given patient.
     * @return
     */
    public static ToDoDataFragment getInstance(PatientContext context) {
        // The patient context travels in the arguments so that it survives re-creation of the
        // fragment.
        ToDoDataFragment fragment = new ToDoDataFragment();
        Bundle args = new Bundle();
        // The key must match the one getPatientContext reads, or every loader returns early.
        args.putParcelable("ToDo_PatientContext", context);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Async Task that builds a TaskSummary from a load request.
     */
    static class TaskLoadTask extends AsyncTask<LoadResult, Void, TaskSummary> {
        /**
         * The class is static, so it holds no hidden reference to the fragment. The fragment is
         * reached only through the callback.
         */
        private PatientContext patientContext;
        private ResultCallback callback;

        /**
         * Constructor
         * @param patientContext
         * @param callback
         */
        public TaskLoadTask(PatientContext patientContext, ResultCallback callback) {
            //The current patient context.
            this.patientContext = patientContext;
            //The callback to call when the tasks have been loaded
            this.callback = callback;
        }

        @Override
        protected TaskSummary doInBackground(LoadResult... params) {
            // Only the first argument is used. fetchTasks always passes exactly one request.
            LoadResult loadResult = params[0];
            TaskSummary taskSummary;

            // A new summary is built on each run, so runs that overlap or are cancelled share no
            // state.
            taskSummary = new TaskSummary();
            // The two nulls are passed as given. The time zone preferences come from the request
            // so that day boundaries match what the user chose.
            taskSummary.load(this.patientContext, loadResult.getTasks(), loadResult.getInstances(), loadResult.getStartDate(), loadResult.getEndDate(), null, null, loadResult.getTimeZoneSettings());
            //Build ranged transitions if overdue, for sectioned view only
            if (taskSummary.getOverdueCount() > 0 && taskSummary.isSectioned()) {
                // Both transitions are stamped with the time of the load and only apply to a
                // sectioned summary. When both overdue and future tasks exist, both are added.
                taskSummary.addTransition(new Date(), new TaskSummary.Transition(MedsBucketItem.Range.TODAY_TO_OVERDUE));
            }
            if (taskSummary.getFutureCount() > 0 && taskSummary.isSectioned()) {
                taskSummary.addTransition(new Date(), new TaskSummary.Transition(MedsBucketItem.Range.TODAY_TO_FUTURE));
            }

            // If the task was cancelled meanwhile, AsyncTask skips onPostExecute and this result
            // is dropped.
            return taskSummary;
        }

        /**
         * Called after tasks are loaded
         * @param result
         */
        @Override
        protected void onPostExecute(TaskSummary result) {
            // doInBackground never returns null here, so onEmpty is only reached if that changes.
            if (result == null)
                callback.onEmpty();
            else
                //Notifies the callback that the the task was loaded
                callback.onLoaded(result);
        }

        /**
         * Callback interface to notify the fragment once tasks have been loaded.
         */
        interface ResultCallback {
            /**
             * Called when the task is loaded
             */
            void onLoaded(TaskSummary summary);

            /**
             * Called when the task is empty
             */
            void onEmpty();
        }
    }
}
