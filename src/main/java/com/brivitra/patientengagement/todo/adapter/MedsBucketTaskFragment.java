/*
 * Shows one medication bucket, a group of medication tasks for one date, inside a parent fragment
 * that must implement MedsBucketHost. The host supplies the bucket and schedule when the view is
 * built, and it receives change and visibility callbacks. newInstance stores the patient context
 * and a flag in the arguments, and onCreateView binds the header, the list adapter and the Mark
 * All button from them. Adapter changes arrive through onDataChanged, which updates the host and
 * then the button. The scroll and layout listeners call submitVisibleTasks to pass on-screen task
 * instances to the host.
 */
package com.brivitra.patientengagement.todo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;
import epic.mychart.android.library.customviews.BottomButton;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.MedsBucketTask;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.models.TaskSummary;
import com.brivitra.patientengagement.todo.util.TimeOfDayTheme;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.List;

public class MedsBucketTaskFragment extends Fragment implements ToDoListAdapter.DataChangeListener {
    /**
     * Set in onAttach from the parent fragment, and used for every bucket and schedule read.
     */
    private MedsBucketHost host;
    /**
     * Package-visible so the click, scroll and layout listeners can reach the list and adapter
     * directly.
     */
    RecyclerView medsRecyclerView;
    private BottomButton markAllButton;
    ToDoListAdapter medsAdapter;
    /**
     * Created with the fragment before any view exists; it reads medsAdapter only when clicked,
     * after setupViews has run.
     */
    private View.OnClickListener markAllClickListener = new MedsClickListener(this);

    /**
     * Adjust the Mark All button to show how many tasks it will complete.
     */
    private void updateMarkAllButton() {
        // The button is hidden first, so every early return below leaves it hidden; it becomes
        // visible only when all checks pass.
        markAllButton.setVisibility(View.GONE);
        if(!ToDoHelper.canActAssignedTasks(getPatientContext())) {
            return;
        }

        if (host == null || host.getBucket() == null) {
            return;
        }
        if(host.getBucket().hasDueInstance() && !host.getBucket().isFinished()) {
            if (host.getBucket().countIncomplete() > 0) {
                int completedCount = host.getBucket().countIncompleteFiltered(true);
                markAllButton.setText(getString(R.string.wp_todo_medscoach_marknumtaken_button, String.valueOf(completedCount)));
                markAllButton.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Reads back what newInstance stored; returns null when the arguments or the key are missing.
     */
    private PatientContext getPatientContext() {
        if(getArguments() != null) {
            if(getArguments().containsKey("ToDo_PatientContext")) {
                return (PatientContext) getArguments().getParcelable("ToDo_PatientContext");
            }
        }
        return null;
    }
    /**
     * Callback after the bucket changes
     */
    @Override
    public void onDataChanged() {
        // The host is told first, so the button count below reads the bucket after the host has
        // handled the change.
        if (host.getBucket() != null) {
            host.onBucketChanged();
        }
        updateMarkAllButton();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // The fragment must be nested in a parent that implements MedsBucketHost; otherwise
        // attaching fails with ClassCastException.
        if (!(parent instanceof MedsBucketHost)) {
            throw new ClassCastException(parent.toString() + " must implement " + MedsBucketHost.class.getName());
        } else {
            host = (MedsBucketHost) parent;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.wp_todo_medsbuckettask_fragment, parent, false);
        result.setBackgroundColor(TimeOfDayTheme.getTextColor(TimeOfDayTheme.currentTimeOfDay()));

        // Without a bucket or schedule, nothing is bound and no view is returned, so the list,
        // adapter and button fields stay null.
        if (host == null || host.getBucket() == null || host.getSchedule() == null) {
            return null;
        }

        bindHeader(result);

        setupViews(result);

        return result;
    }

    private void setupViews(View root) {
        medsRecyclerView = (RecyclerView)root.findViewById(R.id.wp_meds_bucket_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        medsRecyclerView.setLayoutManager(layoutManager);

        // Bundle.getBoolean gives false when the key is absent, so the flag defaults to false.
        boolean isInPast = false;
        if (getArguments() != null)
            isInPast =  getArguments().getBoolean("ToDo.tasks.MedsBucketTaskFragment.showFuture");

        medsAdapter = new ToDoListAdapter(
                null,
                this,
                getPatientContext(),
                true,
                host.getBucket().isPast(),
                isInPast,
                false, false);
        medsAdapter.setDataChangeListener(this);
        medsAdapter.setTaskList(host.getSchedule());
        medsRecyclerView.setAdapter(medsAdapter);

        markAllButton = (BottomButton) root.findViewById(R.id.wp_meds_bucket_markallastaken_button);
        markAllButton.setOnClickListener(markAllClickListener);
        markAllButton.setRecyclerView(medsRecyclerView);

        medsRecyclerView.addOnScrollListener(new MedsScrollListener(this));

        // The tag holds the last seen visibility, checked by MedsLayoutListener
        medsRecyclerView.setTag(View.INVISIBLE);

        // The tag is seeded before this is registered. The first layout that finds the list
        // VISIBLE therefore reports its tasks once, and later layouts report nothing until the
        // list is hidden and shown again.
        medsRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new MedsLayoutListener(this));

        medsRecyclerView.setVisibility(View.VISIBLE);

        updateMarkAllButton();
    }


    /**
     * The keys must match those read by getPatientContext and setupViews.
     */
    public static MedsBucketTaskFragment newInstance(PatientContext patientContext, boolean isInPast) {
        MedsBucketTaskFragment fragment = new MedsBucketTaskFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", patientContext);
        args.putBoolean("ToDo.tasks.MedsBucketTaskFragment.showFuture", isInPast);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindHeader(View result) {
        TextView nameText = (TextView) result.findViewById(R.id.wp_meds_bucket_name);
        TextView subtitleText = (TextView) result.findViewById(R.id.wp_meds_bucket_date);

        // The title names the bucket's reminder group, and the subtitle shows its date in short
        // month-day-year form.
        String timeName = ToDoHelper.getReminderGroupName(host.getBucket().getNotificationGroup(), getContext());
        String title = getString(R.string.wp_todo_medscoach_medication_title, timeName);
        String date = DateUtil.formatDate(host.getBucket().getDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR);
        String subtitle = getString(R.string.wp_todo_medscoach_medication_subtitle_date, date);
        nameText.setText(title);
        subtitleText.setText(subtitle);
        nameText.setTextColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
        subtitleText.setTextColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
    }

    /**
     * Passes the task instances visible in the given list to the host.
     * @param medsRecyclerView RecyclerView to test for items of given type
     */
    void submitVisibleTasks(RecyclerView medsRecyclerView) {
        List<TaskInstance> itemsToLog = ToDoHelper.getVisibleTaskInstances(medsRecyclerView);
        // A null or empty result skips the callback, so the host receives at least one instance
        // each time.
        if (itemsToLog != null) {
            if (itemsToLog.size() > 0) {
                host.onTasksSelected(itemsToLog);
            }
        }
    }

    public static String getFragmentTag() {
        return "ToDo.tasks.MedsBucketTaskFragment";
    }

    /**
     * Contract for the parent. getBucket and getSchedule are read while the view is built, and
     * getBucket is read again on each data change. onBucketChanged follows adapter changes while a
     * bucket exists, and onTasksSelected receives the visible instances.
     */
    interface MedsBucketHost {
        public void onBucketChanged();

        MedsBucketTask getBucket();

        void onTasksSelected(List<TaskInstance> taskInstances);

        TaskSummary getSchedule();
    }
}
