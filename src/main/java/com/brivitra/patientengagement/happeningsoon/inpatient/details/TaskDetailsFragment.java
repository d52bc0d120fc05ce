package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ICareTeamComponentAPI;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.happeningsoon.InpatientWebServiceFactory;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.inpatient.callbacks.ProviderSelectionListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.EventDetailsEnvelope;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientEvent;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientProvider;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.TaskEvent;

/**
 * The fragment responsible for displaying the details of task events for Happening Soon
 */
public class TaskDetailsFragment
        extends Fragment
        implements ProviderSelectionListener {

    private EncounterContext encounterContext;
    private IComponentHost host;
    private RecyclerView recyclerView;
    private View loadingIndicator;
    private TextView errorLabel;

    private InpatientEvent event;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host supplies the title, the error display and navigation, so the fragment cannot
        // work without one.
        if (context instanceof IComponentHost) {
            host = (IComponentHost) context;
        } else {
            throw new IllegalStateException("TaskDetailsFragment requires a component host");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timeline_task_details_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on each resume so it is restored when the user returns to this screen.
        if(null != host && null != getContext()) {
            host.setTitleText(getContext().getString(R.string.wp_happening_soon_details_view_title));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        if(null != bundle) {
            // These keys must match the ones written in newInstance.
            encounterContext = bundle.getParcelable(
                    ".happeningSoon.TaskDetailsFragment#EncounterContext");

            event = bundle.getParcelable(
                    ".happeningSoon.TaskDetailsFragment#Event");

            // Assumes the encounter context is present whenever arguments exist; a bundle without
            // it would fail on this line.
            if(null != encounterContext.getOrganization()) {
                view.setBackgroundColor(encounterContext.getOrganization().getTheme().getBannerColor());
            }
        }

        loadingIndicator = view.findViewById(R.id.timeline_event_details_loading_indicator);
        recyclerView = view.findViewById(R.id.timeline_event_details_recyclerview);
        errorLabel = view.findViewById(R.id.timeline_event_details_error_label);

        // The adapter is created before loading starts, so it first shows just the header row
        // until bindDetails supplies details.
        TaskDetailsAdapter adapter = new TaskDetailsAdapter(encounterContext, getContext(), event, this);
        recyclerView.setAdapter(adapter);

        loadDetails();
    }

    /**
     * creates a new instance of the fragment for a task event with the provided enctx
     * @param encounterContext The EncounterContext this event is for.
     * @param event The event to show the details of.
     * @return An appropriately instantiated TaskDetailsFragment.
     */
    public static TaskDetailsFragment newInstance(EncounterContext encounterContext,
                                                  InpatientEvent event) {

        TaskDetailsFragment fragment = new TaskDetailsFragment();
        Bundle args = new Bundle();

        args.putParcelable(".happeningSoon.TaskDetailsFragment#EncounterContext", encounterContext);
        args.putParcelable(".happeningSoon.TaskDetailsFragment#Event", event);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Loads the details of the event for the given encounter context.
     */
    private void loadDetails() {
        showLoadingIndicator();
        // When the encounter or event is missing, no request is made and the loading indicator
        // stays visible.
        if (null != encounterContext && event != null && encounterContext.getEncounter() != null) {
            String csn = encounterContext.getEncounter().getId();
            String patientUci = encounterContext.getEncounter().getUniqueContactIdentifier();

            // The detail request is keyed by the encounter's csn and UCI together with the event
            // id.
            InpatientWebServiceFactory.getInstance()
                    .getTaskEventDetails(encounterContext, csn, patientUci, event.getEventId())
                    .setCompleteListener(new TaskDetailsCompleteListener(this))
                    .setErrorListener(new TaskDetailsErrorListener(this))
                    .run();
        }
    }

    /**
     * Shared by the error listener and by the complete listener when the response is empty.
     */
    final void handleLoadError() {
        hideLoadingIndicator();
        // The host can show the error itself. The inline label is used only when the host returns
        // false.
        if(!host.showWebServiceError(null)) {
            showErrorLabel();
        }
    }

    /**
     * Displays a error label
     */
    private void showErrorLabel() {
        errorLabel.setVisibility(View.VISIBLE);

        if(getContext() != null) {
            errorLabel.setText(getContext().getString(com.brivitra.patientengagement.core.R.string.wp_generic_servererror));
        }
    }


    /**
     * Hides the error label
     */
    private void hideErrorLabel() {
        errorLabel.setVisibility(View.GONE);
    }

    /**
     * Displays a loading indicator
     */
    private void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }


    /**
     * Hides the loading indicator
     */
    private void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Opens the care team popover for the selected provider
     *
     * @param provider the provider to open
     */
    private void openCareTeamPopover(InpatientProvider provider) {
        ICareTeamComponentAPI api = ComponentAPIProvider.getInstance()
                .getApi(ComponentAPIKey.CareTeam, ICareTeamComponentAPI.class);

        if (null != api) {
            // Navigates only when the care team component API is registered. Otherwise the
            // selection does nothing.
            Fragment fragment = api.getCareTeamDetailFragment(encounterContext, provider.getProviderID());
            host.navigateTo(fragment, NavigationType.INFORMATION_POPOVER);
        }
    }

    @Override
    public void onProviderSelected(InpatientProvider provider) {
        openCareTeamPopover(provider);
    }

    /**
     * Displays the details for the current event (copies all the details over to the adapter)
     */
    void bindDetails(EventDetailsEnvelope envelope) {
        // Only a TaskDetailsAdapter can accept the details. If a different adapter is set, the
        // indicators are still cleared.
        if(recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof TaskDetailsAdapter) {
            TaskEvent event = envelope.getEventDetails();
            ((TaskDetailsAdapter) recyclerView.getAdapter()).setDetails(event);
        }

        hideLoadingIndicator();
        hideErrorLabel();
    }
}
