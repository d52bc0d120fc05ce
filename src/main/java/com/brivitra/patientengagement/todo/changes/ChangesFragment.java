package com.brivitra.patientengagement.todo.changes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.adapter.ToDoDataFragment;
import com.brivitra.patientengagement.todo.adapter.ToDoComponentHostFragment;
import com.brivitra.patientengagement.todo.models.ToDoChange;
import com.brivitra.patientengagement.todo.models.response.ChangesResponse;
import com.brivitra.patientengagement.todo.shared.ServiceErrorListener;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.List;

/**
 * Shows the changes list from the response held by the parent host, and opens a change's detail
 * when its row is tapped.
 */
public class ChangesFragment extends Fragment implements ToDoDataFragment.ToDoLoadListener, ChangesAdapter.ItemClickListener, ServiceErrorListener {

    public interface ChangesHost {
        void onChangeOpened(String changeDate, String changeID);

        ChangesResponse getChangesResponse();
    }

    private RecyclerView recyclerView;
    private ChangesAdapter adapter;
    private ChangesHost host;
    private boolean hasOverdueChanges;
    private View loadingView;
    private View noChangesView;
    private View errorView;

    /**
     * A null response means data is still loading, so only the loading view is shown and the
     * adapter keeps its current rows.
     */
    private void updateChanges(ChangesResponse response) {
        if (response == null) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.setChanges(getContext(), response);
            if (noChangesView != null) {
                // The empty view depends on the response alone; the adapter still shows its
                // information header row.
                if (response.getChanges() == null || response.getChanges().size() == 0) {
                    noChangesView.setVisibility(View.VISIBLE);
                } else {
                    noChangesView.setVisibility(View.GONE);
                }
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            // Cached so hasOverdueChanges can answer without the response.
            hasOverdueChanges = containsOverdue(response.getChanges());
        }
    }

    public static ChangesFragment getInstance(PatientContext patientContext) {
        ChangesFragment fragment = new ChangesFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return getArguments().getParcelable("ToDo_PatientContext");
        }
        return null;
    }

    /**
     * Reads the host's current response on every call; host is set in onAttach, so this must not
     * be called before the fragment is attached.
     */
    public int getUnreadCount() {
        int count = 0;
        ChangesResponse response = host.getChangesResponse();
        if (response == null || response.getChanges() == null) {
            return 0;
        }
        for (ToDoChange changes : response.getChanges()) {
            if (!changes.isViewedByUser()) {
                count++;
            }
        }
        return count;
    }

    public boolean hasOverdueChanges() {
        return hasOverdueChanges;
    }

    @Override
    public void onToDoLoaded(ChangesResponse response) {
        Fragment host = (ToDoComponentHostFragment) getParentFragment();
        if (host != null && host.getContext() != null) {
            ToDoHelper.notifyToDoUpdated(host.getContext());
        }

        updateChanges(response);
    }

    @Override
    public void onLoadFailed(WebServiceFailedException exception) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);

        }
        // The component host gets the first chance to present the error; the toast is only the
        // fallback when it declines or is absent.
        if (getContext() instanceof IComponentHost) {
            if (!((IComponentHost)getContext()).showWebServiceError(exception)) {
                ToDoHelper.showServerErrorToast(getActivity());
            }
        } else {
            ToDoHelper.showServerErrorToast(getActivity());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // A parent that is not a ChangesHost is rejected here; a null parent makes
        // parent.toString() throw NullPointerException instead.
        if (parent instanceof ChangesHost) {
            host = (ChangesHost) parent;
        } else {
            throw new IllegalArgumentException(parent.toString() + " must implement " + ChangesHost.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance so it survives view recreation; onCreateView
        // reattaches it to the new RecyclerView.
        adapter = new ChangesAdapter(getContext(), getPatientContext());
        adapter.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wp_todo_changes_fragment, container, false);
        recyclerView = (RecyclerView)root.findViewById(R.id.wp_todo_changes_recycler_view);
        loadingView = root.findViewById(R.id.Loading_Container);
        errorView = root.findViewById(R.id.wp_error_view);
        noChangesView = root.findViewById(R.id.wp_no_todo_changes);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setAdapter(adapter);
        // Runs after the view fields are assigned, so updateChanges can toggle the loading and
        // empty views.
        updateChanges(host.getChangesResponse());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows on return so changes viewed meanwhile are shown with the host's latest
        // response.
        if (host.getChangesResponse() != null) {
            adapter.setChanges(getContext(), host.getChangesResponse());
        }
    }

    @Override
    public void onChangeSelected(final ToDoChange change) {
        ToDoComponentHostFragment host = (ToDoComponentHostFragment) getParentFragment();
        // Hides this host's content from accessibility while the detail fragment covers it.
        host.setAccessibilityImportance(false);
        Fragment fragment = ToDoChangeDetailHostFragment.newInstance(getPatientContext(), change, change.isViewedByUser());


        FragmentTransaction ft = host.getFragmentManager().beginTransaction();
        ft.add(R.id.wp_component_frame, fragment);
        ft.addToBackStack(null);
        ft.commit();
        // Reported after the transaction is committed.
        this.host.onChangeOpened(change.getChangeDate(), change.getChangeId());
    }

    /**
     * Returns true as soon as one change instant is overdue; null or empty lists give false.
     */
    public boolean containsOverdue(List<ToDoChange> changes) {

        if (changes == null || changes.size() == 0) {
            return false;
        }

        for(int i = 0; i < changes.size(); i++){
            if (changes.get(i) instanceof ToDoChange && DateUtil.isPast(changes.get(i).getChangeInstant())) {
                return true;
            }
        }
        return false;
    }
}
