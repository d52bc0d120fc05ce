/*
 * Shows a medication administration event and loads its details. newInstance stores the encounter
 * context and event as arguments, and onAttach requires the activity to be an IComponentHost.
 * onViewCreated reads the arguments, binds the views, installs an InpatientAdapter with no details
 * and sends the request. The adapter therefore shows only its header rows until CompleteListener
 * hands the response to applyMedAdminDetails, which passes the details on. ErrorListener and empty
 * responses lead to handleLoadFailure. Provider taps from the rows come back through
 * onProviderSelected and open care team details through the host.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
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
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientEvent;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.MedicationDetails;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.MedicationDetailsHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientProvider;

/**
 * MedAdminDetailsFragment
 * <p>
 * This view renders the details of the medication admin event
 *
 * <b>Important:</b> Must be instantiated with newInstance
 */
public class MedAdminDetailsFragment extends Fragment implements ProviderSelectionListener {

    private InpatientEvent event;
    private EncounterContext encounterContext;
    /**
     * Bound in onViewCreated; the show and hide helpers must not run before that.
     */
    private View loadingIndicator;
    private TextView errorLabel;
    private RecyclerView recyclerView;
    private IComponentHost host;

    private void hideErrorLabel() {
        errorLabel.setVisibility(View.GONE);
    }

    private void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * The indicator is shown before the checks. With no encounter context, event or encounter, it
     * stays visible and no request is sent.
     */
    private void loadEventDetails() {
        showLoadingIndicator();
        if (encounterContext != null && event != null && encounterContext.getEncounter() != null) {
            String csn = encounterContext.getEncounter().getId();
            String patientId = encounterContext.getEncounter().getUniqueContactIdentifier();

            // The listeners are built around this fragment and report back through
            // applyMedAdminDetails or handleLoadFailure.
            InpatientWebServiceFactory.getInstance().getMedAdminEventDetails(encounterContext, csn, patientId, event.getEventId())
                    .setCompleteListener(new CompleteListener(this))
                    .setErrorListener(new ErrorListener(this)).run();
        }
    }

    /**
     * Package-private so the listener classes can call it. If the host's showWebServiceError
     * returns false, the host did not show the error, so the fragment's own label appears.
     */
    final void handleLoadFailure() {
        hideLoadingIndicator();
        if (!host.showWebServiceError(null)) {
            showErrorLabel();
        }
    }

    private void showErrorLabel() {
        errorLabel.setVisibility(View.VISIBLE);
        // The label is made visible either way, but its text is set only while the fragment is
        // attached.
        if (getContext() != null) {
            errorLabel.setText(getContext().getString(com.brivitra.patientengagement.core.R.string.wp_generic_servererror));
        }
    }

    @UiThread
    private void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void showProviderInfo(final InpatientProvider provider) {
        // Without a registered care team API, a provider tap does nothing.
        ICareTeamComponentAPI careTeamComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.CareTeam, ICareTeamComponentAPI.class);
        if (careTeamComponentAPI != null) {
            Fragment fragment = careTeamComponentAPI.getCareTeamDetailFragment(encounterContext, provider.getProviderID());
            host.navigateTo(fragment, NavigationType.INFORMATION_POPOVER);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails early, because host is used unchecked in handleLoadFailure and showProviderInfo.
        if(!(context instanceof IComponentHost)) {
            throw new IllegalStateException("MedAdminDetailsFragment requires a component host");
        }
        host = (IComponentHost) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timeline_med_admin_details_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied on every resume, while host and context exist.
        if (host != null && getContext() != null) {
            host.setTitleText(getContext().getString(R.string.wp_happening_soon_details_view_title));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // These keys must match the ones written in newInstance.
            encounterContext = args.getParcelable(".happeningSoon.MedAdminDetailsFragment#EncounterContext");
            event = args.getParcelable(".happeningSoon.MedAdminDetailsFragment#Event");

            if (encounterContext.getOrganization() != null) {
                view.setBackgroundColor(encounterContext.getOrganization().getTheme().getBannerColor());
            }
        }

        loadingIndicator = view.findViewById(R.id.timeline_med_admin_details_loading_indicator);
        recyclerView = view.findViewById(R.id.timeline_med_admin_details_recyclerview);
        errorLabel = view.findViewById(R.id.timeline_med_admin_details_error_label);
        // With null details, the adapter holds only its header row until applyMedAdminDetails
        // supplies data.
        InpatientAdapter adapter = new InpatientAdapter(encounterContext, null, getContext(), event, this, host, this);
        recyclerView.setAdapter(adapter);

        loadEventDetails();
    }

    /**
     * The required way to create this fragment, so that onViewCreated finds its arguments.
     */
    public static MedAdminDetailsFragment newInstance(@NonNull EncounterContext context, @NonNull InpatientEvent event) {
        MedAdminDetailsFragment fragment = new MedAdminDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(".happeningSoon.MedAdminDetailsFragment#EncounterContext", context);
        args.putParcelable(".happeningSoon.MedAdminDetailsFragment#Event", event);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A null record still hides the indicator and error label. The adapter is updated only when it
     * is an InpatientAdapter.
     */
    void applyMedAdminDetails(MedicationDetailsHolder detailsRecord) {
        if (detailsRecord != null) {
            MedicationDetails details = detailsRecord.getEventDetails();
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof InpatientAdapter) {
                ((InpatientAdapter) recyclerView.getAdapter()).setDetails(details);
            }
        }

        hideLoadingIndicator();
        hideErrorLabel();
    }

    /**
     * Called from the adapter's rows when a provider is chosen; opens that provider's care team
     * details.
     */
    @Override
    public void onProviderSelected(InpatientProvider provider) {
        showProviderInfo(provider);
    }
}
