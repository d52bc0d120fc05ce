package com.brivitra.patientengagement.todo.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.MutableInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IEducationWebViewComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.component.IQuestionnairesBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.ITrackMyHealthComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.component.ToDoWebServiceProvider;
import com.brivitra.patientengagement.todo.models.Appointment;
import com.brivitra.patientengagement.todo.models.Appointment.AppointmentStatus;
import com.brivitra.patientengagement.todo.models.Duplicable;
import com.brivitra.patientengagement.todo.models.HealthMaintenanceTask;
import com.brivitra.patientengagement.todo.models.HealthMaintenanceTask.Status;
import com.brivitra.patientengagement.todo.models.MedsBucketTask;
import com.brivitra.patientengagement.todo.models.MedsGroupTask;
import com.brivitra.patientengagement.todo.models.Task.TaskCategory;
import com.brivitra.patientengagement.todo.models.Task.TaskStatus;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.models.TaskInstanceUpdate;
import com.brivitra.patientengagement.todo.models.TaskSummary;
import com.brivitra.patientengagement.todo.models.TimedItem;
import com.brivitra.patientengagement.todo.progress.ProgressFragment;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * RecyclerView adapter that displays a task summary and handles the actions on its items.
 */
public class ToDoListAdapter extends RecyclerView.Adapter<BindableViewHolder> implements TaskCellHolder.CellActionListener {

    public enum CellType
    {
        CELL_STATUS_COMPLETED(0),
        CELL_ACTION_ONE(1),
        CELL_ACTION_TWO(2),
        CELL_ACTION_NONE(3),
        CELL_FUTURE(4),
        CELL_HEADER(5),
        CELL_DAY_COMPLETE(6),
        CELL_MEDS_BUCKET(7),
        CELL_FOOTER(8),
        CELL_ACTION_PROGRESS(9),
        CELL_ACTION_PROGRESS_COMPLETED(10),
        /**
         * The link values sit at 100 to 102, apart from the cell values from 0 to 10; they only
         * need to differ from every other value.
         */
        CELL_LINK_OVERDUE(101),
        CELL_LINK_FUTURE(102),
        CELL_LINK_CURRENT(100),
        CELL_UNKNOWN(-1);

        private final int _value;

        CellType(int value) {
            _value = value;
        }

        @NonNull
        public static CellType fromIntegerValue(int value) {
            // Any value that matches no constant maps to CELL_UNKNOWN. onCreateViewHolder has no
            // case for that constant and fails with an AssertionError. Lookup is by value, not
            // declaration order, so the values must stay unique; the first match wins.
            CellType returnValue = CELL_UNKNOWN;
            for (CellType type : CellType.values()) {
                if (type.getIntegerValue() == value) {
                    returnValue = type;
                    break;
                }
            }
            return returnValue;
        }

        public int getIntegerValue() {
            return _value;
        }
    }

    /**
     * Sets this listener on ToDoListAdapter to get updates on certain user interactions within
     * the list.
     */
    interface DataChangeListener
    {
        void onDataChanged();
    }

    /**
     * Sets this listener on ToDoListAdapter to listen to certain cell clicks.
     */
    interface ToDoAdapterListener
    {
        void showOverdueTasks();
        void showFutureTasks();

        int getTopPadding();
        int getBottomPadding();
        void setRefreshEnabled(boolean enabled);
    }

    TaskSummary taskList;

    WeakReference<Fragment> hostFragment;

    boolean includeToday;
    boolean includePending;
    boolean includeFuture;
    boolean includeOverdue;
    boolean includeCompleted;

    private DataChangeListener dataChangeListener;
    private ToDoAdapterListener listener;
    private PatientContext patientContext;

    private final WeakReference<IComponentHost> hostRef;
    final Fragment fragment;

    /**
     * Public constructor
     *
     * @param h The object will instantiate with h as weak refrence
     */
    public ToDoListAdapter(IComponentHost h, Fragment androidFragment, PatientContext _pat, boolean today, boolean pending, boolean future, boolean overdue, boolean completed) {
        hostRef = new WeakReference<>(h);
        this.fragment = androidFragment;

        patientContext = _pat;

        includeToday = today;
        includePending = pending;
        includeFuture = future;
        includeOverdue = overdue;
        includeCompleted = completed;
    }

    /**
     * Gets the cell type for the item at the given position.
     *
     * @param position Position of the item to examine.
     */
    @Override
    public int getItemViewType(int position) {
        // Every value returned here must have a matching case in onCreateViewHolder, or creating
        // the holder fails.
        Object toDoItem = getItem(position);

        if (toDoItem instanceof Appointment) {
            Appointment appt = (Appointment)toDoItem;
            if (appt.getStatus() == AppointmentStatus.COMPLETED) {
                return CellType.CELL_STATUS_COMPLETED.getIntegerValue();
            } else {
                // An unfinished appointment gets one action if the organization supports the mobile optimized web
                OrganizationContext organizationContext = patientContext;
                // An appointment gets its single action only when the organization is known, has
                // the mobile optimized web feature, and the patient may review appointments; each
                // condition alone is not enough.
                if (organizationContext != null && organizationContext.getOrganization() != null && patientContext.getOrganization().supportsFeature(SupportedFeature.MOBILE_OPTIMIZED_WEB) && ToDoHelper.canReviewAppointment(patientContext)){
                    // Within that case, only in-progress and not-started appointments are
                    // actionable; any other unfinished status shows no action.
                    if (appt.getStatus() == AppointmentStatus.IN_PROGRESS || appt.getStatus() == AppointmentStatus.NOT_STARTED){
                        return CellType.CELL_ACTION_ONE.getIntegerValue();
                    }else {
                        return CellType.CELL_ACTION_NONE.getIntegerValue();
                    }
                }else {
                    return CellType.CELL_ACTION_NONE.getIntegerValue();
                }
            }
        } else if (toDoItem instanceof HealthMaintenanceTask) {
            HealthMaintenanceTask hmTask = (HealthMaintenanceTask)toDoItem;
            // Two actions are offered only when the task is not pending and has no scheduled
            // appointment; a pending task, or one that is already scheduled, is drawn as
            // completed.
            if (hmTask.getStatus() != Status.PENDING && !hmTask.hasSchedAppointment()) {
                return CellType.CELL_ACTION_TWO.getIntegerValue();
            } else {
                return CellType.CELL_STATUS_COMPLETED.getIntegerValue();
            }
        } else if (toDoItem instanceof TaskInstance) {
            TaskInstance task = (TaskInstance)toDoItem;

            //
            // Education and Questionnaire completion is controlled
            // by the respective modules that display those tasks.
            if (task.getTaskType() == TaskCategory.EDUCATION || task.getTaskType() == TaskCategory.QUESTIONNAIRE) {
                if (task.isFinished()) {
                    return CellType.CELL_STATUS_COMPLETED.getIntegerValue();
                } else {
                    return CellType.CELL_ACTION_NONE.getIntegerValue();
                }
            }

            // Progress tasks use their own pair of layouts; an unfinished one is actionable only
            // while isActionableNow holds.
            if (task.getTaskInfo().isProgressTask()) {
                if (task.isFinished()) {
                    return CellType.CELL_ACTION_PROGRESS_COMPLETED.getIntegerValue();
                } else if (task.isActionableNow()) {
                    return CellType.CELL_ACTION_PROGRESS.getIntegerValue();
                } else {
                    return CellType.CELL_ACTION_NONE.getIntegerValue();
                }
            } else {
                if (task.isFinished()) {
                    return CellType.CELL_STATUS_COMPLETED.getIntegerValue();
                } else if (task.isActionableNow()) {
                    // The two-action cell needs both confirm and undo; if either one is missing,
                    // the task is shown without actions.
                    if (task.canConfirm() && task.canUndo()) {
                        return CellType.CELL_ACTION_TWO.getIntegerValue();
                    } else {
                        return CellType.CELL_ACTION_NONE.getIntegerValue();
                    }
                } else {
                    return CellType.CELL_ACTION_NONE.getIntegerValue();
                }
            }
        } else if (toDoItem instanceof TimedItem) {
            return CellType.CELL_FUTURE.getIntegerValue();
        } else if (toDoItem instanceof MedsBucketTask) {
            return CellType.CELL_MEDS_BUCKET.getIntegerValue();
        } else if (toDoItem instanceof MedsGroupTask) {
            MedsGroupTask med = (MedsGroupTask)toDoItem;
            if (med.getStatus() == TaskStatus.COMPLETED) {
                return CellType.CELL_STATUS_COMPLETED.getIntegerValue();
            } else {
                return CellType.CELL_ACTION_TWO.getIntegerValue();
            }
        } else if (toDoItem instanceof DateHeader) {
            return CellType.CELL_HEADER.getIntegerValue();
        } else if (toDoItem instanceof DateHeaderTaskItem) {
            return CellType.CELL_FOOTER.getIntegerValue();
        } else if ((toDoItem instanceof  TermsConditionsRepository)){
            return CellType.CELL_DAY_COMPLETE.getIntegerValue();
        } else if (toDoItem instanceof MedsBucketItem) {
            return CellType.CELL_LINK_CURRENT.getIntegerValue();
        }
        // Reached only for a type not listed above.
        throw new AssertionError("Unsupported data type!" + toDoItem.getClass().getSimpleName());

    }

    /**
     * Completes all actionable MAR tasks in the list.
     */
    void completeMarTasks() {
        // Only MAR items that are actionable now and still incomplete are completed. Each call
        // passes the position the item had when it was read in this loop.
        int numItems = getItemCount();
        for (int i = 0; i < numItems; i++) {
            Object item = getItem(i);
            if (item == null) continue;

            if (item instanceof TaskInstance) {
                TaskInstance task = (TaskInstance) item;
                if ( (task.isActionableNow()) && (task.getTaskType() == TaskCategory.MAR)
                        && (task.getTaskStatus() == TaskStatus.INCOMPLETE) )
                   updateTaskStatus(i, task, TaskStatus.COMPLETED, true);
            } else if (item instanceof MedsGroupTask) {
                MedsGroupTask task = (MedsGroupTask) item;
                if ( (task.hasDueInstance()) && (task.getTaskInfo().getTaskType() == TaskCategory.MAR)
                        && (task.getStatus() == TaskStatus.INCOMPLETE) )
                    updateMedsGroupStatus(i, task, TaskStatus.COMPLETED, true);
            }
        }
    }

    /**
     * Refreshes the day complete cell, if it is shown, and invalidates the task list.
     */
    public void refreshDayCompleteRow() {

        // A -1 result means no day complete cell is shown under the current filters, so there is
        // nothing to refresh.
        int index = taskList.findDayCompleteIndex(includeToday, includePending, includeFuture, includeOverdue, includeCompleted, new TermsConditionsRepository());
        if (index != -1)
            notifyItemChanged(index);
       taskList.invalidate();
    }

    /**
     * Restores the default filters: everything except the completed-only view.
     */
    public void resetFilters() {
        // Everything is shown except the completed-only mode. The cached list is invalidated
        // before the view is told, so positions are recomputed with the new filters.
        includeFuture = true;
        includePending = true;
        includeToday = true;
        includeOverdue = true;
        includeCompleted = false;
        if (taskList != null)
            taskList.invalidate();
        notifyDataSetChanged();
    }

    /**
     * Gets the object corresponding to the given position.  The object may
     * either be a task, a label, or a link.
     *
     * @param position The position in the recycler view of the desired object.
     * @return The object at that position.
     */
    public Object getItem(int position) {
        // A missing or empty list yields null for every position; callers check for null before
        // use.
        if (taskList == null || taskList.isEmpty()) return null;

        return taskList.getItemAt(includeToday, includePending, includeFuture, includeOverdue, includeCompleted, position);
    }

    /**
     * Indicates whether the adapter's task list is still loading data or not.
     *
     * @return true if the task list as not yet finished loading; otherwise, false.
     */
    public boolean isLoading() {
        // With no list assigned, the adapter reports that it is not loading.
        if (taskList == null) return false;
        return taskList.isLoading();
    }

    /**
     * Maps completed progress, tasks and group tasks to their respective task status update functions
     */
    @Override
    public void completeItem(int position) {
        // A health maintenance item is not updated directly; it opens MyChart with option 1
        // (complete).
        Object object = getItem(position);
        if (object != null) {
            if (object instanceof TaskInstance) {
                TaskInstance task = (TaskInstance) object;
                updateTaskStatus(position, task, TaskStatus.COMPLETED, true);
            } else if (object instanceof MedsGroupTask) {
                MedsGroupTask group = (MedsGroupTask) object;
                updateMedsGroupStatus(position, group, TaskStatus.COMPLETED, true);
            } else if (object instanceof HealthMaintenanceTask) {
                HealthMaintenanceTask hm = (HealthMaintenanceTask) object;
                // 1 selects the complete path in openMyChartMessage.
                openMyChartMessage(hm, 1);
            }
        }
    }

    /**
     * Routes a click to the appropriate UI depending on the item type (appointment, task, group, link).
     */
    @Override
    public void onItemClick(int position) {
        Object toDoItem = getItem(position);
        if (toDoItem == null) {
            return;
        }

        if (toDoItem instanceof Appointment) {
            Appointment appt = (Appointment) toDoItem;
            openAppointment(appt);
        } else if (toDoItem instanceof TaskInstance) {
            TaskInstance task = (TaskInstance)toDoItem;
            openTaskAction(task);
        } else if (toDoItem instanceof TimedItem) {
            // Replace the future item with the tasks it holds.
            TimedItem header = (TimedItem) toDoItem;
            // -1 means the item is no longer in the list, so nothing is changed. Otherwise the
            // value is used as the number of rows inserted after it, and 0 inserts nothing.
            int count = taskList.indexOf(header);

            if (count == -1) {
                return;
            }

            this.notifyItemRemoved(position);

            // If this list of tasks has some tasks in it, tell the
            // RecyclerView about them
            if (count > 0) {
                this.notifyItemRangeInserted(position, count);
            }
        }
        else if (toDoItem instanceof MedsBucketTask) {
            // Navigate to MedsBucketTaskHostFragment
            if (hostRef != null && hostRef.get() != null) {
                Fragment fragment = MedsBucketTaskHostFragment.newInstance(patientContext,(MedsBucketTask)toDoItem, includeFuture);
                ((ToDoListAdapter.ToDoAdapterListener) listener).setRefreshEnabled(false);

                // The parent fragment is the target, so a result from the meds bucket screen goes
                // back to it.
                fragment.setTargetFragment(this.fragment.getParentFragment(), 0);
                hostRef.get().navigateTo(fragment, NavigationType.DRILLDOWN);

                // Nav to next page, progress page may need to refresh data
                if (this.fragment.getParentFragment() != null && this.fragment.getParentFragment().getFragmentManager() != null) {
                    // The tags here must match the tags the host and progress fragments were added
                    // with, or the progress reload flag is never reset.
                    Fragment fragment1 = this.fragment.getParentFragment().getFragmentManager().findFragmentByTag("ToDo.tasks.ToDoHostFragment");
                    if (fragment1 != null && fragment1 instanceof ToDoComponentHostFragment) {
                        Fragment progressFragment = fragment1.getChildFragmentManager().findFragmentByTag("ToDo.progress.ToDoProgressDataFragment");
                        if (progressFragment instanceof ProgressFragment) {
                            ((ProgressFragment) progressFragment).setDataLoaded(false);
                        }
                    }
                }
            }
        }
        else if (toDoItem instanceof MedsBucketItem) {
            // The link is clicked.
            // Now switch to the other mode.
            MedsBucketItem link = (MedsBucketItem)toDoItem;

            // Only the two link modes listed here lead anywhere; any other mode does nothing.
            switch(link.getMode()) {
                case TODAY_TO_OVERDUE: {
                    ToDoAdapterListener _listnr = (ToDoAdapterListener) listener;
                    _listnr.showOverdueTasks();
                    break;
                }
                case TODAY_TO_FUTURE: {
                    ToDoAdapterListener _listnr = (ToDoAdapterListener) listener;
                    _listnr.showFutureTasks();
                    break;
                }
            }
        } else if (toDoItem instanceof HealthMaintenanceTask) {
            HealthMaintenanceTask hm = (HealthMaintenanceTask) toDoItem;
            // The dialog appears only for tasks that can be scheduled but not with a reason for
            // visit.
            showContactClinicDialog(hm);
        }
    }

    /**
     * Handles the secondary action on the item at the given position.
     * @param position Position of the item.
     */
    @Override
    public void toggleItemStatus(int position) {
        Object toDoItem = getItem(position);
        if (toDoItem == null) {
            return;
        }

        if (toDoItem instanceof Appointment) {
            Appointment appt = (Appointment) toDoItem;
            openAppointmentScheduling(appt);
        } else if (toDoItem instanceof TaskInstance) {
            TaskInstance task = (TaskInstance) toDoItem;

            // INCOMPLETE becomes SKIPPED; COMPLETED and SKIPPED both go back to INCOMPLETE; any
            // other status is ignored.
            switch(task.getTaskStatus()) {
                case INCOMPLETE: {
                    updateTaskStatus(position, task, TaskStatus.SKIPPED, true);
                    break;
                }
                case COMPLETED:
                case SKIPPED: {
                    updateTaskStatus(position, task, TaskStatus.INCOMPLETE, true);
                    break;
                }
            }
        } else if (toDoItem instanceof HealthMaintenanceTask) {
            HealthMaintenanceTask hm = (HealthMaintenanceTask) toDoItem;
            // 2 selects the modify path in openMyChartMessage.
            openMyChartMessage(hm, 2);
        } else if (toDoItem instanceof MedsGroupTask) {
            MedsGroupTask medsGroupTask = (MedsGroupTask) toDoItem;
            // A completed group is reopened; any group that is not completed is skipped.
            if (medsGroupTask.getStatus() == TaskStatus.COMPLETED) {
                updateMedsGroupStatus(position, medsGroupTask, TaskStatus.INCOMPLETE, true);
            } else {
                updateMedsGroupStatus(position, medsGroupTask, TaskStatus.SKIPPED, true);
            }
        }
    }

    /**
     * Returns the total count of items in the task list.
     *
     * @return An unadjusted number of items in the task list.
     */
    public int getTotalCount() {
        // The count is the list's unadjusted total, whatever the current filters are.
        return (taskList == null ? 0 : taskList.getTotalCount());
    }

    /**
     * Registers a listener for data change events from this adapter.
     *
     * @param listener An instance of {@link ToDoListAdapter.DataChangeListener} to be registered.
     */
    public void setDataChangeListener(DataChangeListener listener) {
        dataChangeListener = listener;
    }

    /**
     * Rebuilds the shown rows from the current task list.
     */
    public void reloadData() {
        if (taskList != null)
            taskList.invalidate();
        notifyDataSetChanged();
    }

    /**
     * Lock into displaying completed tasks only.
     */
    public void showCompletedOnly() {
        // includeToday is left unchanged here, while resetFilters sets it.
        includeFuture = false;
        includePending = false;
        includeOverdue = false;
        includeCompleted = true;
        if (taskList != null)
            taskList.invalidate();
        notifyDataSetChanged();
    }

    /**
     * Registers a listener for adapter-specific events from this adapter.
     *
     * @param listener An instance of {@link ToDoListAdapter.ToDoAdapterListener} to be registered.
     */
    public void setListener(ToDoAdapterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BindableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BindableViewHolder holder = null;
        // Values that are not recognized become CELL_UNKNOWN and fall through to the assertion
        // below.
        CellType cellType = CellType.fromIntegerValue(viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (cellType) {
            case CELL_STATUS_COMPLETED: {
                View view = inflater.inflate(R.layout.wp_todo_cell_completed, parent, false);
                holder = new TaskCellHolder(view, cellType, this, patientContext);
                break;
            }
            case CELL_ACTION_ONE: {
                View view = inflater.inflate(R.layout.wp_todo_cell_one_action, parent, false);
                holder = new TaskCellHolder(view, cellType, this, patientContext);
                break;
            }
            case CELL_ACTION_TWO: {
                View view = inflater.inflate(R.layout.wp_todo_cell_two_actions, parent, false);
                holder = new TaskCellHolder(view, cellType, this, patientContext);
                break;
            }
            case CELL_ACTION_NONE: {
                View view = inflater.inflate(R.layout.wp_todo_cell_no_action, parent, false);
                holder = new TaskCellHolder(view, cellType, this, patientContext);
                break;
            }
            case CELL_FUTURE: {
                View view = inflater.inflate(R.layout.wp_todo_cell_future, parent, false);
                holder = new TaskCellHolder(view, cellType, this, patientContext);
                break;
            }
            case CELL_MEDS_BUCKET:{
                View view = inflater.inflate(R.layout.wp_todo_cell_medsbucket, parent, false);
                holder = new TaskCellHolder(view, cellType, this, patientContext);
                break;
            }
            case CELL_HEADER: {
                View view = inflater.inflate(R.layout.wp_todo_day_header, parent, false);
                holder = new TaskCellHolder(view, cellType, this, patientContext);
                break;
            }
            case CELL_ACTION_PROGRESS:{
                View view = inflater.inflate(R.layout.wp_todo_cell_progress, parent, false);
                holder = new TaskCellHolder(view, cellType, this, patientContext);
                break;
            }
            case CELL_ACTION_PROGRESS_COMPLETED: {
                View view = inflater.inflate(R.layout.wp_todo_cell_progress_completed, parent, false);
                holder = new TaskCellHolder(view, cellType, this, patientContext);
                break;
            }
            case CELL_FOOTER: {
                View view = inflater.inflate(R.layout.wp_todo_day_footer, parent, false);
                holder = new TaskCellHolder(view, cellType, this, patientContext);
                break;
            }
            case CELL_LINK_OVERDUE:
            case CELL_LINK_FUTURE:
            case CELL_LINK_CURRENT: {
                View view = inflater.inflate(R.layout.wp_todo_cell_link, parent, false);
                // Without a listener the link cell gets zero top and bottom padding.
                holder = new LinkViewHolder(view, this,
                        listener != null ? ((ToDoAdapterListener)listener).getTopPadding() : 0,
                        listener != null ? ((ToDoAdapterListener)listener).getBottomPadding() : 0);
                break;
            }
            case CELL_DAY_COMPLETE: {
                View view = inflater.inflate(R.layout.wp_todo_day_complete, parent, false);
                holder = new TaskSummaryViewHolder(view);
                break;
            }
        }

        if (holder == null) {
            throw new AssertionError("Unknown cell type!");
        }

        return holder;
    }

    public void setTaskList(TaskSummary newTaskList) {
        // A null list is ignored, and the previous list stays in use.
        if (newTaskList != null) {
            taskList = newTaskList;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BindableViewHolder holder, int position) {
        Object item = getItem(position);
        // The whole list is passed so the holder can use its surrounding context when binding the
        // item.
        holder.bind(item, taskList);
    }
    /**
     * Opens MyChart for the health maintenance topic. From the modify option (2) this schedules
     * when a reason for visit is available and otherwise registers; from the complete option (1)
     * it always opens registration.
     * @param hm The health maintenance task.
     * @param from The option the user picked: 1 is complete, 2 is modify.
     */
    private void openMyChartMessage(HealthMaintenanceTask hm, int from) {
        StringBuilder description = new StringBuilder();
        StringBuilder title = new StringBuilder();
        StringBuilder message = new StringBuilder(ToDoHelper.getHealthAdvisoryLastDoneText(hm, fragment.getContext()));
        // The helper may replace this color; the unknown color is the default when it does not.
        MutableInt e = new MutableInt(R.color.wp_HealthAdvisory_Unknown);
        ToDoHelper.populateHealthAdvisoryText(hm, fragment.getContext(), description, title, e, message);

        IMyChartRefComponentAPI myChartRefComponentAPI = ComponentAPIProvider.getInstance()
                .getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        // Nothing happens when the MyChart API is unavailable or the task has no name.
        if (myChartRefComponentAPI != null && !StringUtils.isBlank(hm.getName())) {
            // The modify option schedules when a reason for visit is available and otherwise
            // registers; it uses request codes 2 and 1.
            if (from == 2) {
                if (hm.canScheduleWithReason(patientContext)) {
                    Intent intent = myChartRefComponentAPI
                            .getMyChartIntent(patientContext, fragment.getContext(), hm.getSchedReasonForVisitId(), hm.getTopicId(), false);
                    if (intent != null) {
                        fragment.getParentFragment().startActivityForResult(intent, 2);
                    }
                } else {
                    Intent intent = myChartRefComponentAPI
                            .getRegistrationIntent(patientContext, fragment.getContext(), hm.getTopicId(),
                                    description.toString() , message.toString() , hm.getName());
                    if (intent != null) {
                        fragment.getParentFragment().startActivityForResult(intent, 1);
                    }
                }
            } else if (from == 1) {
                Intent intent = myChartRefComponentAPI
                        .getRegistrationIntent(patientContext, fragment.getContext(), hm.getTopicId(),
                                description.toString() , message.toString() , hm.getName());
                if (intent != null) {
                    fragment.getParentFragment().startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**
     * Gets the number of pending tasks.
     * @return The number of pending tasks.
     */
    public int getPendingCount() {
        // With no list, 0 is returned.
        return (taskList == null ? 0 : taskList.getPendingCount());
    }

    /**
     * Tells the user to contact the clinic when the task can be scheduled, but not with a
     * reason for visit.
     * @param hm The health maintenance task.
     */
    private void showContactClinicDialog(HealthMaintenanceTask hm) {
        // The dialog needs both conditions: scheduling with a reason must be unavailable, and
        // plain scheduling must be available.
        if (!hm.canScheduleWithReason(patientContext)) {
            if (hm.canSchedule(patientContext)) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(fragment.getContext());
                builder1.setTitle(hm.getName());
                builder1.setMessage(fragment.getContext().getString(R.string.wp_todo_contact_clinic_for_hm_request_appointment));
                builder1.setPositiveButton(R.string.wp_generic_ok, null);
                AlertDialog dialog = builder1.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(true);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
                dialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * Launch appointment component to open the appointment detail screen
     * @param appt The appointment to open.
     */
    private void openAppointment(Appointment appt) {

        IAppointmentComponentAPI apptComponentAPI = ComponentAPIProvider.getInstance()
                .getApi(ComponentAPIKey.Appointment, IAppointmentComponentAPI.class);
        if (apptComponentAPI != null) {
            Intent intent = apptComponentAPI
                    .getVisitDetailIntent(patientContext, fragment.getContext(), appt.getCsn(), appt.getOrganizationInfo().getOrganizationId());
            if (intent != null) {
                // Results come back to the parent fragment under request code 1001.
                fragment.getParentFragment().startActivityForResult(intent, 1001);
            }
        }
    }

    /**
     * Gets the number of future items.
     *
     * @return The number of future items.
     */
    public int getFutureCount() {
        return (taskList == null ? 0 : taskList.getFutureCount());
    }

    /**
     * Launches appointment component to open the appointment scheduler
     * @param appt The appointment to schedule.
     */
    private void openAppointmentScheduling(Appointment appt) {
        IAppointmentComponentAPI apptComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Appointment, IAppointmentComponentAPI.class);
        // Scheduling needs a non-blank CSN; without one, nothing opens.
        if (apptComponentAPI != null && !StringUtils.isBlank(appt.getCsn())) {
            Intent intent = apptComponentAPI.getDetailIntent(patientContext, fragment.getContext(), appt.getActiveCsn());
            if (intent != null) {
                // Results come back to the parent fragment under request code 3.
                fragment.getParentFragment().startActivityForResult(intent, 3);
            }
        }
    }

    /**
     * Launch app according the task type
     * @param task The task to open.
     */
    private void openTaskAction(TaskInstance task) {
        // Without task info or a category there is nothing to launch, and the progress data is
        // left as it is.
        if (task.getTaskInfo() == null || task.getTaskInfo().getTaskType() == null) {
            return;
        }

        switch (task.getTaskInfo().getTaskType()) {
            // Launches education component to open the education webview
            case EDUCATION:
                IEducationWebViewComponentAPI educationWebViewComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.EducationWebView, IEducationWebViewComponentAPI.class);
                if (educationWebViewComponentAPI != null && task.getEducationPointId() != null) {
                    Intent intent = educationWebViewComponentAPI.getEducationWebViewIntent(patientContext, fragment.getContext(), task.getEducationPointId(),
                            task.getTaskInfo().getTaskKey(),
                            task.getTaskInstant(),
                            task.getTaskInfo().getDisplayText());
                    if (intent != null) {
                        // Education results come back under request code 1002.
                        fragment.getParentFragment().startActivityForResult(intent, 1002);
                    }
                }
                break;
            // Launches questionnaires component to open the questionnaires activity
            case QUESTIONNAIRE:
                IQuestionnairesBridgingComponentAPI questionnairesBridgingComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.QuestionnairesBridging, IQuestionnairesBridgingComponentAPI.class);
                if (questionnairesBridgingComponentAPI != null) {
                    Intent intent = questionnairesBridgingComponentAPI.getQuestionnairesIntent(patientContext, fragment.getContext(), task.getQuestionnaireName(), task.getTaskInfo().getTaskKey(), task.getTaskInstant());

                    if (intent != null) {
                        // Questionnaire results come back under request code 1003.
                        fragment.getParentFragment().startActivityForResult(intent, 1003);
                    }
                }
                break;
            case FLOWSHEET:
                String flowsheetId = task.getTaskInfo().getFlowsheetId();
                // With no flowsheet id, the general Track My Health screen opens; otherwise the id
                // is added to the deep link for that one flowsheet.
                if(flowsheetId == null || flowsheetId.isEmpty()) {
                    ITrackMyHealthComponentAPI trackMyHealthComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.TrackMyHealth, ITrackMyHealthComponentAPI.class);
                    if (trackMyHealthComponentAPI != null) {
                        Intent intent = trackMyHealthComponentAPI.getTrackMyHealthIntent(patientContext, fragment.getContext());
                        if (intent != null)
                            fragment.getParentFragment().startActivityForResult(intent, 1004);
                    }
                } else {
                    IDeepLinkComponentAPI deepLinkComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Application, IDeepLinkComponentAPI.class);
                    if(deepLinkComponentAPI != null) {
                        deepLinkComponentAPI.handleDeepLink(fragment.getContext(), patientContext.getPatient(),"epichttp://pefltdtl?id="+flowsheetId, null);
                    }
                }
                break;
            default:
                break;
        }

        // After any launch, the progress fragment is marked as not loaded so it fetches data again
        // when shown.
        if (fragment.getParentFragment() != null && fragment.getParentFragment().getFragmentManager() != null) {
            Fragment fragment1 = fragment.getParentFragment().getFragmentManager().findFragmentByTag("ToDo.tasks.ToDoHostFragment");
            if (fragment1 != null && fragment1 instanceof ToDoComponentHostFragment) {
                Fragment progressFragment = fragment1.getChildFragmentManager().findFragmentByTag("ToDo.progress.ToDoProgressDataFragment");
                if (progressFragment instanceof ProgressFragment) {
                    ((ProgressFragment) progressFragment).setDataLoaded(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (taskList == null) return 0;

        // The count follows the current filters and may differ from getTotalCount.
        return taskList.getItemCount(includeToday, includePending, includeFuture, includeOverdue, includeCompleted);
    }

    /**
     * Sets whether the adapter should look at today's tasks.
     *
     * @param value true if the adapter should show tasks that are scheduled for today.
     */
    public void setIncludeToday(boolean value) {
        includeToday = value;
        if (taskList != null) {
            taskList.invalidate();
        }
        // The cached list is invalidated before the view is notified so that positions reflect the
        // new filter.
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        // A missing list counts as empty.
        return (taskList == null || taskList.isEmpty());
    }

    /**
     * Changes the status of the tasks in the given MedsGroupTask
     * from the current status to newStatus.
     *
     * @param position Position of the mars task.
     * @param group MARS Group task.
     * @param newStatus Desired target status.
     */
    private void updateMedsGroupStatus(int position, MedsGroupTask group, final TaskStatus newStatus, final boolean showError) {
        // Without a patient nothing is changed locally or sent, so there is nothing to roll back.
        if (patientContext == null || patientContext.getPatient() == null) {
            return;
        }

        List<TaskInstanceUpdate> updateList = new ArrayList<>();
        for (TaskInstance task : group.getTaskInstances()) {
            // One update is built per task instance in the group, and all of them carry the same
            // target status.
            TaskInstanceUpdate update = new TaskInstanceUpdate();
            update.setTaskId(task.getTaskInfo().getTaskKey());
            update.setTaskInstant(task.getTaskInstant());
            update.setStatus(newStatus.getLongValue());
            updateList.add(update);
        }

        // Save the current status of all tasks in the group
        final TaskStatus[] previousStatus = new TaskStatus[group.getTaskInstances().size()];
        for (int i = 0; i < group.getTaskInstances().size(); i++) {
            previousStatus[i] = group.getTaskInstances().get(i).getTaskStatus();
        }

        // Note: If the update fails, then the error callback must roll back
        // the status of the group to the previous status.
        prepareStatusChange(position, newStatus);
        // The complete listener receives the group; the error listener receives the saved statuses
        // to restore them if the update fails.
        ToDoWebServiceProvider.getInstance()
                .getTaskSummaries(patientContext, updateList)
                .setCompleteListener(new MedsGroupUpdateCompleteListener(this, group))
                .setErrorListener(new MedsGroupUpdateErrorListener(this, group, previousStatus, showError))
                .run();
    }

    /**
     * Changes the status of the given task from the current status to newStatus.
     *
     * @param position Position of the task.
     * @param task Individual task.
     * @param newStatus Desired status.
     */
    private void updateTaskStatus(int position, TaskInstance task, final TaskStatus newStatus, final boolean showError) {
        // Without a patient the call returns before any local change, so the list and the server
        // stay in step.
        if (patientContext == null || patientContext.getPatient() == null) {
            return;
        }

        // The status is read before prepareStatusChange changes it. The complete and error
        // listeners both get this value so a failed update can restore it.
        final TaskStatus previousStatus = task.getTaskStatus();
        prepareStatusChange(position, newStatus);
        // The host fragment reference is refreshed only when the parent and its manager exist;
        // otherwise the previous reference is kept.
        if (fragment.getParentFragment() != null && fragment.getParentFragment().getFragmentManager() != null) {
            hostFragment = new WeakReference<>(fragment.getParentFragment().getFragmentManager().findFragmentByTag("ToDo.tasks.ToDoHostFragment"));
        }

        // Note: If the update fails, then the error callback must roll back
        // the status to the previous status.
        ToDoWebServiceProvider.getInstance()
                .updateTaskStatus(
                        patientContext,
                        task.getTaskInfo().getTaskKey(),
                        task.getTaskInstant(),
                        (int) newStatus.getLongValue(),
                        0)
                .setCompleteListener(new TaskInstanceCompleteListener(this, task, previousStatus, showError))
                .setErrorListener(new TaskInstanceErrorListener(this, task, previousStatus, showError))
                .run();
    }

    /**
     * Called if a task status update failed; restores the previous status.
     * @param task The task that failed to update.
     * @param previousStatus The status to restore.
     * @param showError Whether to show an error toast.
     */
    void revertTaskStatus(TaskInstance task, final TaskStatus previousStatus, final boolean showError) {
        // Clearing the flag and restoring the status happen before the list is refreshed, so the
        // redrawn row shows the old state.
        task.setFlagged(false);
        task.setTaskStatus(previousStatus);
        taskList.updateInstance(task);
        taskList.invalidate();
        // The list is invalidated before the view is notified so that positions reflect the
        // restored status.
        notifyDataSetChanged();
        if (showError) {
            ToastUtil.makeText(fragment.getContext(), R.string.wp_todo_service_puttask_failed, Toast.LENGTH_SHORT).show();
        }
        // The listener is told about the change even after a rollback, so counts shown elsewhere
        // match the restored list.
        if (dataChangeListener != null)
            dataChangeListener.onDataChanged();
    }

    /**
     * Changes the status of a tracked task and all of its reflections.
     *
     * @param position Position in the list of the tracked task.
     * @param newStatus Desired target status.
     */
    private void prepareStatusChange(int position, final TaskStatus newStatus) {
        // Index of the day complete cell before the change
        int originalTotal = taskList.findDayCompleteIndex(includeToday, includePending, includeFuture, includeOverdue, includeCompleted, new TermsConditionsRepository());

        /*
         * Update the task
         */
        Duplicable item = taskList.getItemAt(includeToday, includePending, includeFuture, includeOverdue, includeCompleted, position);
        // The date is captured before the update so the same header can be looked up again once
        // the item's status has changed.
        Date date = taskList.getDateOfItem(includeToday, includePending, includeFuture, includeOverdue, includeCompleted, item);
        // This has to be read before updateStatus, because the change can remove the header for
        // this date and the old index could not be recovered afterwards.
        int deletedWhole = taskList.indexOfDate(includeToday, includePending, includeFuture, includeOverdue, includeCompleted, date);
        //
        // Some changes to a given date could make its header disappear.
        boolean changed = taskList.updateStatus(item, includeToday, newStatus);

        // This stays -1 unless the header for "date" is gone after the change.
        deletedWhole = taskList.indexOfDate(includeToday, includePending, includeFuture, includeOverdue, includeCompleted, date) == -1
                ? deletedWhole
                : -1;

        // Index of the day complete cell after the change
        int newTotal = taskList.findDayCompleteIndex(includeToday, includePending, includeFuture, includeOverdue, includeCompleted, new TermsConditionsRepository());
        // The listener is told before the row notifications are sent.
        if (dataChangeListener != null)
            dataChangeListener.onDataChanged();
        applyChangeNotifications(position, originalTotal, newTotal, changed, deletedWhole);
    }

    /**
     * Tells the RecyclerView how the list changed after a task status change.
     * @param position Position of the changed task.
     * @param originalTotal Index of the day complete cell before the change, or -1.
     * @param newTotal Index of the day complete cell after the change, or -1.
     * @param changed Whether the task status update reported a change.
     * @param deletedWhole Index of a date header that disappeared, or -1.
     */
    private void applyChangeNotifications(int position, int originalTotal, int newTotal, boolean changed, int deletedWhole) {
        // The day complete cell appeared: it was -1 before the change and has an index after it.
        boolean replacedWithPillManagement = (originalTotal == -1 && newTotal != -1);
        // The day complete cell went away: it had an index before the change and is -1 after it.
        boolean replacedWithNoPillManagement = (originalTotal != -1 && newTotal == -1);

        // A vanished date header is reported before the task row itself so that its stale index is
        // dealt with first.
        if (deletedWhole != -1) {
            this.notifyItemRemoved(deletedWhole);
        }

        if (changed) {
            if (replacedWithPillManagement) {
                this.notifyItemChanged(position);
            } else if (replacedWithNoPillManagement) {
                // The old day complete cell is handled first, at its old index, and then the
                // task's position.
                this.notifyItemRemoved(originalTotal);
                this.notifyItemRemoved(position);
            } else {
                this.notifyItemRemoved(position);
            }
        } else {
            if (replacedWithPillManagement) {
                // The day complete cell appeared, so the task moved down by one.
                this.notifyItemInserted(newTotal);
                // The new cell was inserted above the task, so the task's row shifts down by one;
                // for example, a task at 4 is now at 5.
                this.notifyItemChanged(position + 1);
            } else if (replacedWithNoPillManagement){
                // The day complete cell went away, so the task moved up by one.
                this.notifyItemRemoved(originalTotal);
                // The old cell above the task is gone, so the task's row shifts up by one; for
                // example, a task at 4 is now at 3.
                this.notifyItemChanged(position - 1);
            } else {

                this.notifyItemChanged(position);
            }
        }
    }

    /**
     * Opens the item that holds the task instance with the given task id and task instant,
     * either directly or through the meds bucket that contains it.
     *
     * @param taskId The id of the task.
     * @param taskInstant The instant of the task instance.
     */
    public void focusTask(String taskId, String taskInstant) {
        // The first match wins. A task inside a meds bucket opens the bucket row instead of the
        // task itself.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            Object obj = getItem(i);
            if (obj == null) continue;

            if (obj instanceof TaskInstance) {
                TaskInstance task = (TaskInstance)obj;
                if (task.getTaskInfo().getTaskKey().equals(taskId) && task.getTaskInstant().equals(taskInstant)) {
                    onItemClick(i);
                    return;
                }
            } else if (obj instanceof MedsBucketTask) {
                MedsBucketTask group = (MedsBucketTask)obj;
                List<TaskInstance> tasks = group.getTaskInstances();
                List<MedsGroupTask> groups = group.getMedsGroupTasks();

                for (TaskInstance task : tasks) {
                    // Both the task id and the instant must match; matching only the id is not
                    // enough.
                    if (!task.getTaskInfo().getTaskKey().equals(taskId) || !task.getTaskInstant().equals(taskInstant))
                        continue;
                    onItemClick(i);
                    return;
                }

                // Tasks in the bucket's groups are searched after its loose tasks.
                for(MedsGroupTask mgt:groups){
                    for (TaskInstance task : mgt.getTaskInstances()) {
                        if (!task.getTaskInfo().getTaskKey().equals(taskId) || !task.getTaskInstant().equals(taskInstant))
                            continue;
                        onItemClick(i);
                        return;
                    }
                }
            }
        }
    }

}
