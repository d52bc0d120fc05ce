/*
 * Shows the patient's self-created tasks in a list with create, edit and delete actions. A
 * fragment-scoped TaskListViewModel fetches and sorts the tasks and publishes them through
 * LiveData, which onChanged feeds into TaskAdapter. Row clicks come back through TaskActions;
 * create and edit open ComposeScreen with this fragment as target, and an OK result in
 * handleAction triggers a reload. Deletes ask for confirmation, remove the row at once, then call
 * the web service, reloading if that fails. On stop it tells its own target fragment whether
 * anything changed.
 */
package com.brivitra.patientengagement.todo.compose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.adapter.TaskIntentHandler;
import com.brivitra.patientengagement.todo.component.ToDoWebServiceProvider;
import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.FrequencyInfo;
import com.brivitra.patientengagement.todo.models.PatientCreatedTask;
import com.brivitra.patientengagement.todo.models.TaskHostType;

import java.lang.ref.WeakReference;

public class PatientCreatedTaskFragment extends Fragment implements Observer<TaskListViewModel.TaskListResult>, View.OnClickListener,
    TaskAdapter.TaskActions, TaskIntentHandler {

    /**
     * Weak, so the fragment does not keep the host activity alive; set in onAttach and checked for
     * null before navigating.
     */
    private WeakReference<IComponentHost> hostRef;
    private TaskAdapter adapter;
    private TaskListViewModel viewModel;
    private View recyclerContainer;
    private View loadingView;
    private TextView emptyView;
    private View createButton;
    /**
     * True only between onCreateView and onDestroyView; the show methods do nothing outside that
     * window, because the view fields are then unset or belong to a discarded view.
     */
    private boolean viewCreated;

    /**
     * Set once an editor returns OK or a delete is made; onStop uses it to answer the target
     * fragment with OK instead of CANCEL.
     */
    private boolean taskChanged;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            getActivity().setTitle(R.string.wp_todo_patientcreatedtasks);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof IComponentHost)) {
            throw new RuntimeException(context.toString() + " must implement IComponentHost");
        }
        hostRef = new WeakReference<>((IComponentHost)context);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wp_pct_create_button) {
            // Create a new task that occurs once
            PatientCreatedTask task = new PatientCreatedTask(new FrequencyInfo());
            task.setOccurrences(1);
            openEditor(task);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the view model and its loaded list outlive view recreation.
        // loadTasks returns the same LiveData every time, so observing once here also covers later
        // reloads.
        this.viewModel = ViewModelProviders.of(this).get(TaskListViewModel.class);
        // Without a patient context nothing is loaded and the loading view stays on screen.
        if (getPatientContext() != null) {
            viewModel.loadTasks(getPatientContext()).observe(this, this);
        }
        adapter = new TaskAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_pct_fragment, container, false);
        this.recyclerContainer = view.findViewById(R.id.wp_pct_recycler_view_container);

        RecyclerView recyclerView = view.findViewById(R.id.wp_pct_recycler_view);
        this.createButton = view.findViewById(R.id.wp_pct_create_button);
        this.loadingView = view.findViewById(R.id.wp_pct_loadingView);
        this.emptyView = view.findViewById(R.id.wp_pct_emptyView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        viewCreated = true;

        // Set up theme
        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance()
                .getOrganizationContext()
                .getOrganization() != null) {
            // Colors are applied only when organization context, organization and theme are all
            // present; otherwise the layout defaults stay.
            if (ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme() != null) {
                IPEOrganization org = ContextProvider.getInstance().getOrganizationContext().getOrganization();
                view.setBackgroundColor(org.getTheme().getBackgroundColor());
                emptyView.setTextColor(org.getTheme().getTextColor());
            }
        }

        // hasTasks is true once any list was set, even an empty one, so a recreated view shows the
        // list or the empty state instead of the spinner.
        if (this.adapter.hasTasks()) {
            showTaskList();
        } else {
            showLoading();
        }
        this.createButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().setTitle(R.string.wp_todo_patientcreatedtasks);
            // Restores accessibility for this screen, which openEditor hid while the editor was on
            // top.
            getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        final Fragment frag = getTargetFragment();
        // No target fragment means no report is sent.
        if (frag != null && frag instanceof TaskIntentHandler) {
            if (this.taskChanged) { // we modified or deleted a task
                ((TaskIntentHandler)frag).handleAction(TaskHostType.PATIENT_CREATED_TASK, DialogResult.OK, null);
            } else { // we didn't do anything
                ((TaskIntentHandler)frag).handleAction(TaskHostType.PATIENT_CREATED_TASK, DialogResult.CANCEL, null);
            }
        }
    }

    @Override
    public void onChanged(TaskListViewModel.TaskListResult tasks) {
        if (tasks != null) {
            if (tasks.hasError()) {
                if (getActivity() != null) {
                    ToastUtil
                        .makeText(getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_LONG)
                        .show();
                }
                // On error the toast explains the failure and the back stack leaves this screen.
                getFragmentManager().popBackStack();
            } else {
                // The adapter keeps this exact list, so later local removals change the list held
                // in the result.
                adapter.setTasks(tasks.getTasks());
                showTaskList();
            }
        }
    }

    @Override
    public void onEdit(int position) {
        PatientCreatedTask task = adapter.getTask(position);
        // A null task means the position was out of range, such as NO_POSITION (-1) for a row
        // being removed, and the click is ignored. The editor gets a clone, so edits do not alter
        // the shown row before a reload.
        if (task != null) {
            // Start editor on this ID
            openEditor(task.clone());
        }
    }

    private void openEditor(PatientCreatedTask task) {
        // Hides this screen's views from accessibility services while the editor is shown;
        // onResume sets them back to auto.
        this.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        Fragment f = ComposeScreen.getInstance(getPatientContext(), task);
        // Makes this fragment the editor's target fragment, just as onStop reports to this
        // fragment's own target.
        f.setTargetFragment(this, 0);
        if (hostRef != null && hostRef.get() != null) {
            hostRef.get().navigateTo(f, NavigationType.DRILLDOWN);
        }
    }

    @Override
    public void onDelete(int position) {
        final PatientCreatedTask task = adapter.getTask(position);
        // Without a patient context no confirmation dialog appears.
        if (task != null && getPatientContext() != null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
            alertBuilder.setTitle(R.string.wp_todo_patientcreatedtask_delete_title);
            alertBuilder.setMessage(
                getContext().getString(R.string.wp_todo_patientcreatedtask_delete_body, task.getTitle()));
            alertBuilder.setCancelable(true);
            // Confirming hands this position and task on; the negative button has no listener and
            // just closes the dialog.
            alertBuilder.setPositiveButton(R.string.wp_todo_patientcreatedtask_delete_confirm, new DeleteConfirmListener(this, position, task));
            alertBuilder.setNegativeButton(R.string.wp_todo_patientcreatedtask_delete_cancel, null);
            alertBuilder.show();
        }
    }

    @Override
    public void handleAction(TaskHostType host, DialogResult action, Intent data) {
        // Only an OK result for patient-created tasks causes work; CANCEL and other hosts are
        // ignored.
        if (host == TaskHostType.PATIENT_CREATED_TASK && action == DialogResult.OK) {
            showLoading();
            // Our editor succeeded, reload
            this.viewModel.loadTasks(getPatientContext());
            // Set here so onStop reports OK even if the reload later fails.
            this.taskChanged = true;
        }
    }

    /**
     * Removes the row before the server answers, so the list updates at once; showTaskList then
     * switches to the empty view if that was the last task.
     */
    final void deleteTask(int position, PatientCreatedTask task) {
        // Local delete
        adapter.removeTask(position);
        this.taskChanged = true;
        showTaskList();
        // Server delete
        ToDoWebServiceProvider
            .getInstance()
            .createPatientTask(getPatientContext(), task)
            .setCompleteListener(new DeleteTaskCompleteListener(this))
            .setErrorListener(new DeleteTaskErrorListener(this))
            .run();
    }

    /**
     * Shows a failure toast when attached, then reloads so the list that deleteTask shortened
     * locally matches the server again.
     */
    final void onDeleteFailed() {
        if (getActivity() != null) {
            ToastUtil
                .makeText(getActivity(), R.string.wp_todo_patientcreatedtask_delete_fail, Toast.LENGTH_LONG)
                .show();
        }

        // Reload due to failure
        this.viewModel.loadTasks(getPatientContext());
    }

    /**
     * Hides the list, empty view and create button while the spinner shows, so no action can start
     * during a load.
     */
    private void showLoading() {
        if (!this.viewCreated) {
            return;
        }

        this.recyclerContainer.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.createButton.setVisibility(View.GONE);
    }

    /**
     * Always shows the create button, then picks the list or the empty view by item count; with 0
     * tasks, emptyView is shown.
     */
    private void showTaskList() {
        if (!this.viewCreated) {
            return;
        }

        this.loadingView.setVisibility(View.GONE);
        this.createButton.setVisibility(View.VISIBLE);
        if (this.adapter.getItemCount() != 0) {
            this.recyclerContainer.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.recyclerContainer.setVisibility(View.GONE);
        }
    }

    public static PatientCreatedTaskFragment getInstance(PatientContext context) {
        PatientCreatedTaskFragment fragment = new PatientCreatedTaskFragment();
        Bundle b = new Bundle();
        b.putParcelable("ToDo_PatientContext", context);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Returns null when the fragment has no arguments or no such key; onCreate and onDelete check
     * for that null.
     */
    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return getArguments().getParcelable("ToDo_PatientContext");
        } else {
            return null;
        }
    }
}
