/*
 * Outer fragment that packs its launch options into an arguments Bundle and, once its activity is
 * created, places an inner host fragment from the adapter package in the component frame. The
 * three public factories all go through buildInstance, which writes the patient context and four
 * option keys. onActivityCreated reads those same keys back, falls back to defaults for any that
 * are absent, and then picks which inner instance to create. It also applies the organization's
 * time-of-day theme.
 */
package com.brivitra.patientengagement.todo.component;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.util.TimeOfDayTheme;

/**
 * Fragment that adds the ToDo host fragment to the component frame
 */

public class ToDoComponentHostFragment extends Fragment {

    /**
     * Android recreates fragments through a public no-argument constructor, which is why the
     * options travel in the arguments Bundle rather than as constructor parameters.
     */
    public ToDoComponentHostFragment() {}

    /** Returns the host fragment, opened on the changes tab when showChangesActivity is true.
     *
     * @return The host Fragment
     */
    public static Fragment newInstance(PatientContext patientContext, boolean showChangesActivity) {
        return buildInstance(patientContext, showChangesActivity, "", "", false);
    }

    /** Returns the host fragment, opened on the given deep-linked task.
     *
     * @return The host Fragment
     */
    public static Fragment newDeepLinkInstance(PatientContext patientContext, String changeID, String changeDate) {
        return buildInstance(patientContext, false, changeID, changeDate, false);
    }

    /**
     * Returns the host fragment in overdue mode.
     *
     * @return The host Fragment
     */
    public static Fragment newOverdueInstance(PatientContext patientContext) {
        return buildInstance(patientContext, false, "", "", true);
    }

    /**
     * The key strings written here must match the literals read in onActivityCreated and
     * getPatientContext; a mismatch falls back to the defaults there without any error. Deep-link
     * strings are stored as given, and the other two factories store empty strings.
     */
    private static Fragment buildInstance(PatientContext patientContext, boolean showToDoChange, String deepLinkChangeID, String deepLinkChangeDate, boolean deepLinkOverdue) {
        ToDoComponentHostFragment fragment = new ToDoComponentHostFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("ToDo_PatientContext", patientContext);
        arguments.putBoolean("ToDo.tasks.ToDoComponentHostFragment.showToDoChange", showToDoChange);
        arguments.putString("ToDo.tasks.ToDoComponentHostFragment.deepLinkTaskID", deepLinkChangeID);
        arguments.putString("ToDo.tasks.ToDoComponentHostFragment.deepLinkTaskInstant", deepLinkChangeDate);
        arguments.putBoolean("ToDo.tasks.ToDoComponentHostFragment.deepLinkOverdue", deepLinkOverdue);
        fragment.setArguments(arguments);
        return fragment;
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

        boolean showToDoChange = false;
        String deepLinkChangeID = "";
        String deepLinkChangeDate = "";
        boolean deepLinkOverdue = false;

        if (getArguments() != null) {

            if (getArguments().containsKey("ToDo.tasks.ToDoComponentHostFragment.showToDoChange")) {
                showToDoChange = getArguments().getBoolean("ToDo.tasks.ToDoComponentHostFragment.showToDoChange");
            }

            if (getArguments().containsKey("ToDo.tasks.ToDoComponentHostFragment.deepLinkTaskID")) {
                deepLinkChangeID = getArguments().getString("ToDo.tasks.ToDoComponentHostFragment.deepLinkTaskID");
            }

            if (getArguments().containsKey("ToDo.tasks.ToDoComponentHostFragment.deepLinkTaskInstant")) {
                deepLinkChangeDate = getArguments().getString("ToDo.tasks.ToDoComponentHostFragment.deepLinkTaskInstant");
            }

            if (getArguments().containsKey("ToDo.tasks.ToDoComponentHostFragment.deepLinkOverdue")) {
                deepLinkOverdue = getArguments().getBoolean("ToDo.tasks.ToDoComponentHostFragment.deepLinkOverdue");
            }

        }

        if (getFragmentManager() != null) {

            // Looking up the inner fragment by tag first means that a fragment already held by the
            // manager, for example after the activity is recreated, is reused instead of a second
            // one being built.
            Fragment f = (com.brivitra.patientengagement.todo.adapter.ToDoComponentHostFragment) getFragmentManager().findFragmentByTag("ToDo.tasks.ToDoHostFragment");
            if (f == null) {
                // Options are checked in precedence order: showToDoChange wins over
                // deepLinkOverdue, which wins over a deep link. newOverdueInstance stores false,
                // empty, empty, true, so it reaches the second branch.
                if (showToDoChange) {
                    f = com.brivitra.patientengagement.todo.adapter.ToDoComponentHostFragment.newInstance(getPatientContext(), com.brivitra.patientengagement.todo.adapter.ToDoComponentHostFragment.TabType.TODO_CHANGES_ACTIVITY);
                } else if (deepLinkOverdue) {
                    f = com.brivitra.patientengagement.todo.adapter.ToDoComponentHostFragment.newInstance(getPatientContext());
                } else {
                    f = com.brivitra.patientengagement.todo.adapter.ToDoComponentHostFragment.newInstance(getPatientContext(), com.brivitra.patientengagement.todo.adapter.ToDoComponentHostFragment.TabType.TODO_ACTIVITY, deepLinkChangeID, deepLinkChangeDate, false);
                }
            }
            // A reused fragment that is already added is not added again, so the frame does not
            // receive the same fragment twice.
            if (!f.isAdded()) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.wp_component_frame, f, "ToDo.tasks.ToDoHostFragment");
                ft.commit();
            }
        }
        // The theme is applied only when the arguments hold a patient context with an
        // organization; otherwise the current theme stays as it is.
        if (getPatientContext() != null &&
                getPatientContext().getOrganization() != null) {
            TimeOfDayTheme.applyTheme(getPatientContext().getOrganization().getTheme(), getContext());
        }
    }
}
