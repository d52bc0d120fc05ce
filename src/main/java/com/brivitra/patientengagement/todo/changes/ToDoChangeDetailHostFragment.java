package com.brivitra.patientengagement.todo.changes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.adapter.ToDoComponentHostFragment;
import com.brivitra.patientengagement.todo.models.ToDoChange;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

/**
 * A fragment for displaying additional details about a {@link ToDoChange}. This fragment controls
 * a sub-fragment where the details are displayed.
 */
public class ToDoChangeDetailHostFragment extends Fragment {
    /**
     * Reuses a child already registered under the tag, as after recreation, and creates one only
     * when none exists; the add is queued only if the child is not yet added, and an empty
     * transaction is not committed. executePendingTransactions runs the commit at once so the
     * child is attached before this returns.
     */
    private void addDetailFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        detailFragment = (ToDoChangeDetailFragment)fragmentManager.findFragmentByTag(TODO_CHANGE_DETAIL_FRAGMENT_TAG);
        if(detailFragment == null){
            detailFragment = ToDoChangeDetailFragment.newInstance(getPatientContext(), change, viewedByUser);
        }
        if(!detailFragment.isAdded()) {
            fragmentTransaction.add(R.id.wp_todo_change_details_fragment_layout,
                    detailFragment,
                    TODO_CHANGE_DETAIL_FRAGMENT_TAG);
        }
        if (!fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Stores the change and viewed flag under this class's own keys, which differ from the
     * child's, plus the patient context key both classes use.
     */
    public static Fragment newInstance(PatientContext patientContext, ToDoChange toDoChange, boolean viewedByUser) {
        ToDoChangeDetailHostFragment changeDetailFragment = new ToDoChangeDetailHostFragment();
        Bundle arguments = new Bundle();

        arguments.putParcelable(CHANGE_DETAIL_FRAGMENT_TODO_CHANGE_KEY, toDoChange);
        arguments.putParcelable("ToDo_PatientContext", patientContext);
        arguments.putBoolean(CHANGE_DETAIL_FRAGMENT_VIEWED_BY_USER_KEY, viewedByUser);

        changeDetailFragment.setArguments(arguments);

        return changeDetailFragment;
    }

    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return getArguments().getParcelable("ToDo_PatientContext");
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set here and again in onResume, so it is restored whenever this screen
        // returns to the front.
        getActivity().setTitle(getResources().getString(R.string.wp_todo_changes_activity));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The change and viewed flag are read only while change is unset, and must be in place
        // before addDetailFragment, which hands them to the child.
        if(change == null){
            Bundle intent = getArguments();
            if(intent != null){
                change = intent.getParcelable(CHANGE_DETAIL_FRAGMENT_TODO_CHANGE_KEY);
                viewedByUser = intent.getBoolean(CHANGE_DETAIL_FRAGMENT_VIEWED_BY_USER_KEY);
            }
        }

        addDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wp_todo_change_details_fragment, container, false);
        // The background takes the theme color only when patient context, organization and theme
        // all exist.
        if (getPatientContext() != null && getPatientContext().getOrganization() != null &&
                getPatientContext().getOrganization().getTheme() != null) {
            root.findViewById(R.id.wp_root).setBackgroundColor(getPatientContext().getOrganization().getTheme().getBackgroundColor());
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getResources().getString(R.string.wp_todo_changes_activity));
        // getFragmentManager is the manager holding this fragment, where the To Do host fragment
        // is looked up by the same tag the child uses.
        Fragment parent = getFragmentManager().findFragmentByTag("ToDo.tasks.ToDoHostFragment");
        if( parent != null && parent instanceof ToDoComponentHostFragment ){
            ((ToDoComponentHostFragment)parent).setAccessibilityImportance(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().setTitle(ToDoHelper.getToDoTitle(getContext()));
        Fragment parent = getFragmentManager().findFragmentByTag("ToDo.tasks.ToDoHostFragment");
        if( parent != null && parent instanceof ToDoComponentHostFragment ){
            ((ToDoComponentHostFragment)parent).setAccessibilityImportance(true);
        }
    }


    /**
     * change and viewedByUser are filled in onCreate from the arguments; detailFragment is set by
     * addDetailFragment.
     */
    private boolean viewedByUser;
    private ToDoChangeDetailFragment detailFragment;
    private ToDoChange change;

    private static final String CHANGE_DETAIL_FRAGMENT_TODO_CHANGE_KEY = "ToDo.changes.ToDoChangeDetailHostFragment.ToDoChange";
    private static final String CHANGE_DETAIL_FRAGMENT_VIEWED_BY_USER_KEY = "ToDo.changes.ToDoChangeDetailHostFragment.ViewedByUser";
    private static final String TODO_CHANGE_DETAIL_FRAGMENT_TAG = "ToDo.changes.ToDoChangeDetailFragment";


}
