package com.brivitra.patientengagement.todo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.MedsBucketTask;
import com.brivitra.patientengagement.todo.models.TaskHostType;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.models.TaskSummary;

import java.util.List;

public class MedsBucketTaskHostFragment extends Fragment implements MedsBucketTaskFragment.MedsBucketHost {

    /**
     * This stays null until onBucketChanged runs, so onStop sends nothing if the bucket never
     * changed.
     */
    private Intent resultIntent;
    private ToDoFragment retainedFragment;

    private void initChildFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The lookup by tag comes first, so a fragment the manager already restored is reused and
        // loadMedsBucket runs only for a newly created one.
        retainedFragment = (ToDoFragment) fragmentManager.findFragmentByTag(RETAINED_FRAGMENT_TAG);
        if (retainedFragment == null) {
            retainedFragment = ToDoFragment.getInstance(getPatientContext());
            if (getArguments() != null) {
                MedsBucketTask task = getArguments().getParcelable(MedsBucketTaskHostFragment.DATA_KEY);
                retainedFragment.loadMedsBucket(task, getContext());
            }
        }
        // Missing arguments mean future tasks are not shown.
        boolean showFutureTask = false;
        if (getArguments() != null) {
            showFutureTask = getArguments().getBoolean(SHOW_FUTURE_KEY);
        }
        // If no bucket could be loaded, the activity is asked to show an error with a null
        // exception and is then finished.
        if (retainedFragment.getMedsBucketTask() == null) {
            ((IComponentHost) getActivity()).showWebServiceError(null);
            getActivity().finish();
        }
        Fragment medsBucketTaskFragment = (MedsBucketTaskFragment) fragmentManager.findFragmentByTag(MedsBucketTaskFragment.getFragmentTag());
        if (medsBucketTaskFragment == null) {
            medsBucketTaskFragment = MedsBucketTaskFragment.newInstance(getPatientContext(), showFutureTask);
        }
        // The isAdded checks stop a fragment restored after recreation from being added a second
        // time.
        if (!medsBucketTaskFragment.isAdded()) {
            fragmentTransaction.add(R.id.wp_todo_medbucket_details_fragment, medsBucketTaskFragment, MedsBucketTaskFragment.getFragmentTag());
        }
        if (!retainedFragment.isAdded()) {
            fragmentTransaction.add(retainedFragment, RETAINED_FRAGMENT_TAG);
        }
        // An empty transaction is never committed. executePendingTransactions attaches the
        // children before onCreate returns.
        if (!fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Recovers the field by tag through getFragmentManager() when it is null. After
     * initChildFragments it is normally already set.
     */
    private void ensureRetainedFragment() {
        if (retainedFragment == null) {
            retainedFragment = (ToDoFragment) getFragmentManager().findFragmentByTag(RETAINED_FRAGMENT_TAG);
        }
    }


    static final String PATIENT_CONTEXT_KEY = "ToDo_PatientContext";
    /**
     * DATA_KEY names both the bucket argument and the result-intent extra, so getTaskFromIntent
     * reads the same key that onBucketChanged writes.
     */
    static final String DATA_KEY = "ToDo.tasks.MedsBucketTaskHostFragment.data";
    private static final String SHOW_FUTURE_KEY = "ToDo.tasks.MedBucketTaskHostFragment.showFuture";
    private static final String RETAINED_FRAGMENT_TAG = ".todo.MedsBucketRetainedFragment";
    /**
     * The tag looked up in onStop to find the handler for the result intent.
     */
    private static final String TODO_HOST_FRAGMENT_TAG = "ToDo.tasks.ToDoHostFragment";

    /**
     * Packs the patient context, bucket and future flag into arguments, which the framework
     * restores when the fragment is recreated.
     */
    public static Fragment newInstance(PatientContext patientContext, MedsBucketTask medsBucketTask, boolean showFuture){
        Fragment fragment = new MedsBucketTaskHostFragment();
        Bundle args = new Bundle();
        args.putParcelable(MedsBucketTaskHostFragment.PATIENT_CONTEXT_KEY, patientContext);
        args.putParcelable(MedsBucketTaskHostFragment.DATA_KEY, medsBucketTask);
        args.putBoolean(SHOW_FUTURE_KEY, showFuture);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when the intent has no DATA_KEY extra, so callers must handle a missing bucket.
     */
    public static MedsBucketTask getTaskFromIntent(Intent intent) {
        if(intent.hasExtra(DATA_KEY)) {
            return intent.getParcelableExtra(DATA_KEY);
        }
        return null;
    }

    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey(PATIENT_CONTEXT_KEY)) {
            return getArguments().getParcelable(PATIENT_CONTEXT_KEY);
        } else {
            return null;
        }
    }


    /**
     * @return The {@link MedsBucketTask} backing this fragment.
     */
    @Override
    public MedsBucketTask getBucket() {
        ensureRetainedFragment();
        if (retainedFragment == null) {
            return null;
        }
        return retainedFragment.getMedsBucketTask();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBucketChanged() {
        // A new intent is built each time, so only the latest bucket state is reported.
        resultIntent = new Intent();
        resultIntent.putExtra(MedsBucketTaskHostFragment.DATA_KEY, getBucket());
    }

    /**
     * @return The {@link TaskSummary} that contains this Bucket.
     */
    @Override
    public TaskSummary getSchedule() {
        ensureRetainedFragment();
        if (retainedFragment == null) {
            return null;
        }
        return retainedFragment.getViewModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = this.getActivity();
        activity.setTitle(R.string.wp_todo_medscoach_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initChildFragments();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.wp_todo_medsbuckettaskhostfragment, container, false);
        View topContent = fragmentView.findViewById(R.id.wp_root);

        // Each link in the chain is null-checked, so without an organization theme the layout
        // keeps its own background.
        if (getPatientContext() != null
                && getPatientContext().getOrganization() != null
                 && getPatientContext().getOrganization().getTheme() != null) {
                topContent.setBackgroundColor(getPatientContext().getOrganization().getTheme().getBackgroundColor());
            }
        return fragmentView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // This clears the entire shared options menu, so items from the activity or other
        // fragments are hidden while this screen is shown.
        menu.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
        // Only a changed bucket is reported, and the handler gets OK with the intent that holds
        // the updated bucket.
        if (resultIntent != null) {
            Fragment frag = getFragmentManager().findFragmentByTag(TODO_HOST_FRAGMENT_TAG);
            if (frag != null && frag instanceof TaskIntentHandler) {
                TaskIntentHandler handler = (TaskIntentHandler) frag;
                handler.handleAction(TaskHostType.MEDS_BUCKET_TASK_HOST, DialogResult.OK, resultIntent);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTasksSelected(List<TaskInstance> selectedTasks) {
        // This relies on retainedFragment having been set in onCreate.
        retainedFragment.markInstancesViewed(selectedTasks);
    }
}
