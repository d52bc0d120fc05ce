/*
 * Lists the questionnaire tasks of one series type and lets the user pick one. onAttach looks up
 * the host fragment by tag. onCreate reads the patient context and series type from the arguments,
 * asks the host's task repository for the tasks of that type, and builds the adapter from their
 * titles. onCreateView wires the recycler view, shows the empty text when there are no tasks, and
 * applies the organization theme. A row tap hands the chosen task to the host and pops the back
 * stack.
 */
package com.brivitra.patientengagement.todo.questionnaire;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.adapter.ToDoComponentHostFragment;
import com.brivitra.patientengagement.todo.models.QuestionnaireSeries;
import com.brivitra.patientengagement.todo.models.QuestionnaireTaskList;
import com.brivitra.patientengagement.todo.models.Task;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireListFragment extends Fragment implements QuestionnaireListAdapter.ItemClickListener {

    /**
     * The keys here must match the ones onCreate reads back. Keeping the values in the arguments
     * Bundle lets them survive when the framework recreates the fragment.
     */
    public static QuestionnaireListFragment newInstance(PatientContext patientContext, QuestionnaireSeries.QuestionnaireSeriesType persistentQuestionnaireType) {
        QuestionnaireListFragment fragment = new QuestionnaireListFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_PATIENT_CONTEXT", patientContext);
        args.putSerializable("ARG_PERSISTENT_QUESTIONNAIRE_TYPE", persistentQuestionnaireType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built in the same order as the adapter's titles, so an index reported by the adapter maps
     * directly to the task at that index.
     */
    private List<Task> tasks;
    private QuestionnaireListAdapter adapter;
    private QuestionnaireHost host;
    private PatientContext patientContext;
    private QuestionnaireSeries.QuestionnaireSeriesType questionnaireType;

    @Override
    public void onItemClick(int itemIndex) {
        // The host is told about the selection before the back stack is popped, while this
        // fragment is still in place.
        this.host.onTaskSelected(this.tasks.get(itemIndex));
        // Close this fragment view
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        Context context = getContext();
        if (null != activity && null != context) {
            activity.setTitle(context.getString(R.string.wp_todo_questionnaires_list_activity_title));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onCreate calls through host, so it relies on host being set here. The framework calls
        // onAttach before onCreate.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("ToDo.tasks.ToDoHostFragment");
            // instanceof is false for null, so a missing tagged fragment also ends up in the
            // exception branch.
            if (fragment instanceof QuestionnaireHost) {
                this.host = (QuestionnaireHost) fragment;
            } else {
                throw new IllegalArgumentException(ToDoComponentHostFragment.class.getName() + " must implement " + QuestionnaireHost.class.getName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, questionnaireType stays null and is passed as null to getTasksOfType.
        if (getArguments() != null) {
            patientContext = (PatientContext)getArguments().getParcelable("ARG_PATIENT_CONTEXT");
            questionnaireType = (QuestionnaireSeries.QuestionnaireSeriesType)getArguments().getSerializable("ARG_PERSISTENT_QUESTIONNAIRE_TYPE");
        }
        this.tasks = this.host.getTaskRepository().getTasksOfType(questionnaireType);

        // The titles mirror tasks one to one; this keeps click indexes valid.
        List<String> titles = new ArrayList<>();
        for (Task questionnaireTask: this.tasks) {
            titles.add(questionnaireTask.getTitle());
        }

        adapter = new QuestionnaireListAdapter(titles, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_todo_questionnaires_list_fragment, container, false);
        Context context = getContext();

        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.wp_todo_questionnaires_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(this.adapter);
        if (null != context) {
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }

        TextView emptyText = (TextView)view.findViewById(R.id.wp_todo_questionnaires_list_empty_text);
        // The empty text is only ever made visible here. When tasks exist, its visibility is left
        // unchanged.
        if (tasks.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }

        // The theme colors are applied only when the patient context carries an organization
        // context. The patient context itself comes from the arguments.
        if (patientContext.getOrganizationContext() != null) {
            IPETheme theme = patientContext.getOrganizationContext().getOrganization().getTheme();
            view.setBackgroundColor(theme.getBannerColor());
            emptyText.setTextColor(theme.getAccentColor());
        }
        return view;
    }

    /**
     * This is the contract the tagged host fragment must meet. It supplies the task repository and
     * receives the selected task.
     */
    public interface QuestionnaireHost {
        QuestionnaireTaskList getTaskRepository();
        void onTaskSelected(Task task);
    }
}
