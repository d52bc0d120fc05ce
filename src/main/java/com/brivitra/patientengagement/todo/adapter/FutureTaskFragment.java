package com.brivitra.patientengagement.todo.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.shared.GrowableRecyclerView;
import com.brivitra.patientengagement.todo.util.TimeOfDayTheme;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.List;

/**
 * Fragment that shows the list of future tasks
 */
public class FutureTaskFragment extends Fragment {
    /**
     * Package-private so FutureTaskLayoutListener can read and retag it.
     */
    View futureContainer;
    private GrowableRecyclerView taskRecyclerView;
    /**
     * pendingAdapter holds an adapter given before attach, and onAttach copies it into
     * taskAdapter.
     */
    private ToDoListAdapter taskAdapter, pendingAdapter;
    private View errorView;
    private View loadingView;
    private TextView emptyView;
    private ToDoComponentHostFragment host;
    private View visibleContainer;
    /**
     * True only after refreshList, and it lets refreshIfPending reshow the list.
     */
    private boolean refreshPending = false;

    /**
     * Method for sending all visible tasks for the current task type to the host
     */
    final void reportVisibleTasks() {
        sendTasksToHost(taskRecyclerView);
    }

    /**
     * Reveals the pending content; either the list of tasks or the empty view
     */
    private void showTasksOrEmpty() {
        // The title is set only while attached, since getActivity is null otherwise.
        if (getActivity() != null) getActivity().setTitle(getContext().getString(R.string.wp_todo_future_task_list_header));

        // Every state view is hidden first so exactly one of empty or list ends up visible.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        futureContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // A missing adapter is treated the same as an empty one.
        if (taskAdapter == null || taskAdapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            taskAdapter.notifyDataSetChanged();
            // This always repoints visibleContainer at the future container before showing it.
            visibleContainer = futureContainer;
            visibleContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the refresh is pending, reveal the tasks or the empty container view
     */
    private void refreshIfPending() {
        if (refreshPending) showTasksOrEmpty();
    }

    /**
     * Generates an instance of a future task fragment
     *
     * @param patientContext Patient context
     * @return A future task fragment using the parameters above
     */
    public static FutureTaskFragment getInstance(PatientContext patientContext) {
        FutureTaskFragment journeyFragment = new FutureTaskFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("ToDoFutureTaskFragment_PatientContext", patientContext);
        journeyFragment.setArguments(bundle);

        return journeyFragment;
    }

    /**
     * Shows the loading view and hides the task container
     */
    public void showLoading(){
        // Clearing the flag first makes the refreshIfPending call below do nothing, so loading
        // stays shown.
        refreshPending = false;
        loadingView.setVisibility(View.VISIBLE);
        futureContainer.setVisibility(View.GONE);
        refreshIfPending();
    }

    /**
     * Marks a refresh as pending and shows the tasks or the empty view
     */
    public void refreshList(){
        refreshPending = true;
        showTasksOrEmpty();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is found by fragment tag; without it attach fails with
        // IllegalArgumentException.
        Fragment hostFragment = getFragmentManager().findFragmentByTag("ToDo.tasks.ToDoHostFragment");
        if (hostFragment != null && hostFragment instanceof ToDoComponentHostFragment) {
            host = (ToDoComponentHostFragment) hostFragment;
        } else {
            throw new IllegalArgumentException(toString() + " is missing " + ToDoComponentHostFragment.class.getName());
        }
        // in case we got set before we were attached
        taskAdapter = pendingAdapter;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Re-arms the one-shot report so the next layout after rotation logs visible tasks.
        futureContainer.setTag(TaskListFragment.ViewTagType.LOG_TASK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_todo_task_fragment, container, false);
        errorView = view.findViewById(R.id.wp_error_view);
        view.setBackgroundColor(TimeOfDayTheme.getTextColor(TimeOfDayTheme.currentTimeOfDay()));
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the adapter makes a later showTasksOrEmpty show the empty view.
        taskAdapter = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu hides options inherited from parent fragments.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getContext().getString(R.string.wp_todo_future_task_list_header));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Turns host accessibility back on once this list stops.
        host.setAccessibilityImportance(true);

        // Restore the app bar title
        getActivity().setTitle(ToDoHelper.getToDoTitle(getContext()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.wp_todo_loadingView);
        emptyView = (TextView) view.findViewById(R.id.wp_todo_emptyView);

        futureContainer = view.findViewById(R.id.wp_future_container);
        // Raised above its siblings so it draws on top of the loading and empty views.
        futureContainer.bringToFront();
        taskRecyclerView = view.findViewById(R.id.wp_todo_future_recycler_view);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        taskRecyclerView.setAdapter(taskAdapter);
        taskRecyclerView.addOnScrollListener(new FutureTaskScrollListener(this));
        // The tag is set before the layout listener is added so the first layout pass reports
        // visible tasks.
        futureContainer.setTag(TaskListFragment.ViewTagType.LOG_TASK);
        futureContainer.getViewTreeObserver().addOnGlobalLayoutListener(new FutureTaskLayoutListener(this));

        // The reset makes refreshIfPending a no-op; refreshList then sets the flag and shows
        // content.
        refreshPending = false;
        refreshIfPending();
        refreshList();
    }

    /**
     * Setter for a task adapter
     *
     * @param futureTaskAdapter Adapter with future task container
     */
    public void setTaskAdapter(ToDoListAdapter futureTaskAdapter) {
        // Kept for the next onAttach; once attached it takes effect at once, and a created view
        // shows it.
        this.pendingAdapter = futureTaskAdapter;
        if (isAdded()) {
            taskAdapter = futureTaskAdapter;
            if (getView() != null) {
                taskRecyclerView.setAdapter(taskAdapter);
                refreshIfPending();
            }
        }
    }

    /**
     * Private helper to send the visible tasks to the host
     *
     * @param recyclerView The recycler view that contains the visible task items
     */
    private void sendTasksToHost(RecyclerView recyclerView){
        // Get all active and visible task instances from recycler view
        List<TaskInstance> visibleTasks = ToDoHelper.getVisibleTaskInstances(recyclerView);

        // If there are visible tasks, send them to host
        if(visibleTasks != null && visibleTasks.size() > 0) host.markInstancesViewed(visibleTasks);

    }
}
