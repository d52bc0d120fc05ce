/*
 * Shows the problems recorded for one encounter. The encounter context arrives in the arguments
 * set by newInstance and is read in onCreate. onCreateView inflates and themes the layout and sets
 * up a hidden list with an empty adapter. onViewCreated shows the spinner and starts the web
 * request. Results return through ProblemListLoadListener into displayProblems, or through
 * ProblemListErrorListener. Both listeners use loadingView and the package-private methods
 * directly, so those must be in place before any request finishes.
 */
package com.brivitra.patientengagement.problemlist.encounterspecific;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.problemlist.ProblemListServiceProvider;
import com.brivitra.patientengagement.problemlist.R;
import com.brivitra.patientengagement.problemlist.adapters.ProblemListAdapter;
import com.brivitra.patientengagement.problemlist.models.EncounterSpecificProblem;
import com.brivitra.patientengagement.problemlist.models.EncounterSpecificProblemArray;

import java.util.ArrayList;
import java.util.List;

public class ProblemListFragment extends Fragment {

    /**
     * Used only to write and read this fragment's own arguments, so the value only has to match
     * between newInstance and getEncounterContextArg.
     */
    private final static String KEY_ENCOUNTER_CONTEXT = "com.brivitra.patientengagement.problemlist.encounterspecific.EncounterSpecificProblemListFragment.KEY_ENCOUNTER_CONTEXT";

    private EncounterContext encounterContext;
    private RecyclerView recyclerView;
    private ProblemListAdapter adapter;
    private View emptyView;
    /**
     * Package-private so the load and error listeners can hide the spinner.
     */
    View loadingView;

    /**
     * A parent fragment acting as host takes precedence over the context; null is returned when
     * neither is a host.
     */
    private IComponentHost getComponentHost() {
        if (getParentFragment() instanceof IComponentHost) {
            return (IComponentHost) getParentFragment();
        } else if (getContext() instanceof IComponentHost) {
            return (IComponentHost) getContext();
        }

        return null;
    }

    private EncounterContext getEncounterContextArg() {
        // Returns null when there are no arguments or the key is absent, and loadProblems then
        // makes no request.
        if (getArguments() != null && getArguments().containsKey(KEY_ENCOUNTER_CONTEXT)) {
            return getArguments().getParcelable(KEY_ENCOUNTER_CONTEXT);
        }
        return null;
    }

    private void showProblemList(List<EncounterSpecificProblem> problems) {
        // The list is made visible even if no adapter exists yet.
        if (adapter != null) {
            adapter.setProblems(getContext(), problems);
            adapter.notifyDataSetChanged();
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    final void showGenericErrorAlert() {
        Context context = getContext();
        // Skips the toast when the fragment is no longer attached.
        if (context != null) {
            Toast.makeText(getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        encounterContext = getEncounterContextArg();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_problemlist_encounterspecificproblem_fragment, viewGroup, false);

        IPETheme theme = null;
        // Without an organization the theme stays null; the adapter then receives null and the
        // list background is left as it is.
        if (encounterContext != null && encounterContext.getOrganization() != null) {
            theme = encounterContext.getOrganization().getTheme();
            view.setBackgroundColor(theme.getBannerColor());
        }

        recyclerView = view.findViewById(R.id.wp_problemlist_recyclerview);
        // Kept hidden until results arrive; showProblemList reveals it.
        recyclerView.setVisibility(View.GONE);
        setupRecyclerView(theme);
        emptyView = view.findViewById(R.id.wp_problemlist_emptylist_textview);
        loadingView = view.findViewById(R.id.wp_problemlist_encounterspecific_loading);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The spinner is shown before the request starts; only the listeners hide it again.
        loadingView.setVisibility(View.VISIBLE);
        loadProblems(
                encounterContext,
                new ProblemListLoadListener(this),
                new ProblemListErrorListener(this));
    }

    final void displayProblems(List<EncounterSpecificProblem> problems) {
        // A response can arrive after the fragment detaches, and then there is nothing to update.
        if (getContext() == null) {
            return;
        }
        // A null list and an empty list both count as no results.
        final boolean noResults = problems == null || problems.isEmpty();

        if (noResults) {
            // findViewById also checks the view it is called on, so this returns emptyView itself
            // when emptyView is the TextView with this id.
            TextView txtView = emptyView.findViewById(R.id.wp_problemlist_emptylist_textview);
            txtView.setText(getString(R.string.wp_problem_list_no_problems_show_message));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            showProblemList(problems);
        }
    }

    /**
     * The context is kept in the arguments so the fragment can be recreated with it.
     */
    public static ProblemListFragment newInstance(@NonNull EncounterContext encounterContext) {
        ProblemListFragment fragment = new ProblemListFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        fragment.setArguments(args);

        return fragment;
    }

    private void setupRecyclerView(IPETheme theme) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with an empty list, which setProblems fills later. It also receives
        // the theme, the component host and this fragment.
        adapter = new ProblemListAdapter(getContext(), encounterContext, new ArrayList<>(), theme, getComponentHost(), this);
        recyclerView.setAdapter(adapter);

        // Re-apply the theme color to the list background.
        if (theme != null) {
            recyclerView.setBackgroundColor(theme.getBannerColor());
        }
    }

    /**
     * Returns without making a request when there is no context or encounter. Otherwise it sends
     * the encounter's id as NowEncounterCSN and its unique contact identifier as NowEncounterUCI.
     */
    public void loadProblems(@Nullable EncounterContext encounterContext, OnWebServiceCompleteListener<EncounterSpecificProblemArray> completeListener, OnWebServiceErrorListener errorListener) {
        if (encounterContext == null || encounterContext.getEncounter() == null) {
            return;
        }
        IWebService<EncounterSpecificProblemArray> webService = ProblemListServiceProvider.getInstance().buildService(encounterContext)
                .addParameter("NowEncounterCSN", encounterContext.getEncounter().getId())
                .addParameter("NowEncounterUCI", encounterContext.getEncounter().getUniqueContactIdentifier())
                .setCompleteListener(completeListener)
                .setErrorListener(errorListener);
        // The outcome is delivered only through the completion or error listener passed in.
        webService.run();
    }
}
