/*
 * Shows the details of one inpatient event in a list and loads those details from the inpatient
 * web service. newInstance packs the encounter context and event into the arguments. onAttach
 * takes the host activity, and onViewCreated unpacks the arguments, binds the views, installs an
 * EventDetailsAdapter and then starts the request chosen by the event type. Each request gets
 * listener objects built around this fragment. applyDetails and applyAppointmentDetails hand
 * surgery and appointment results to the adapter, and handleLoadFailure reports errors. Provider
 * taps from the rows come back through onProviderSelected and open a care team popover through the
 * host.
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
import com.brivitra.patientengagement.happeningsoon.inpatient.models.EventDetailsRecord;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientEvent;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InstructionsDetailsHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientProvider;

/**
 * AppointmentDetailsFragment
 * <p>
 * This view renders the details of an inpatient event
 *
 * <b>Important:</b> Must be instantiated with newInstance
 */
public class AppointmentDetailsFragment extends Fragment implements ProviderSelectionListener {

    /**
     * Both are read from the arguments in onViewCreated, so the keys used there must match those
     * written by newInstance.
     */
    private InpatientEvent event;
    private EncounterContext encounterContext;
    private RecyclerView recyclerView;
    /**
     * Looked up in onViewCreated, so the show and hide helpers below may only run once the view
     * exists.
     */
    private View loadingIndicator;
    private TextView errorLabel;
    /**
     * Set in onAttach and used for the title, for navigation and for error reporting.
     */
    private IComponentHost host;

    private void hideErrorLabel() {
        errorLabel.setVisibility(View.GONE);
    }

    private void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * The indicator is shown before the checks. If the encounter or the event is missing, it stays
     * visible and no request is sent.
     */
    private void loadEventDetails() {
        showLoadingIndicator();
        if (encounterContext.getEncounter() != null && event != null) {

            // The encounter id and contact identifier go to the service together with the event
            // id.
            String csn = encounterContext.getEncounter().getId();
            String patientId = encounterContext.getEncounter().getUniqueContactIdentifier();
            // Appointments and surgeries each get their own request and listener pair. The switch
            // has no default, so any other type leaves the loading indicator showing.
            switch (event.getType()) {
                case APPOINTMENT:
                    InpatientWebServiceFactory.getInstance().getAppointmentEventDetails(encounterContext, csn, patientId, event.getEventId())
                            .setCompleteListener(new AppointmentCompleteListener(this))
                            .setErrorListener(new DetailsFailureListener(this)).run();
                    break;
                case SURGERY:
                    InpatientWebServiceFactory.getInstance().getSurgeryEventDetails(encounterContext, csn, patientId, event.getEventId())
                            .setCompleteListener(new DetailsCompleteListener(this))
                            .setErrorListener(new DetailsErrorListener(this)).run();
                    break;
                case HOV_APPOINTMENT:
                    // No request is made for this type; the indicator and error label are hidden,
                    // so only what the adapter already holds is shown.
                    showHovAppointment();
                    break;
            }
        }
    }

    /**
     * Hides the indicator, then asks the host to report the error. If showWebServiceError returns
     * false, the host did not show it, so the fragment's own label is used instead.
     */
    final void handleLoadFailure() {
        hideLoadingIndicator();
        if (!host.showWebServiceError(null)) {
            showErrorLabel();
        }
    }

    private void showHovAppointment() {
        hideLoadingAndError();
    }

    private void hideLoadingAndError() {
        hideLoadingIndicator();
        hideErrorLabel();
    }

    private void showErrorLabel() {
        errorLabel.setVisibility(View.VISIBLE);
        // The label is always made visible, but its text is set only while the fragment is
        // attached, because getContext returns null once it is detached.
        if (getContext() != null) {
            errorLabel.setText(getContext().getString(com.brivitra.patientengagement.core.R.string.wp_generic_servererror));
        }
    }

    @UiThread
    private void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void showProviderInfo(final InpatientProvider provider) {
        // The care team API may not be registered; in that case a provider tap does nothing.
        ICareTeamComponentAPI careTeamComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.CareTeam, ICareTeamComponentAPI.class);
        if (careTeamComponentAPI != null) {
            Fragment fragment = careTeamComponentAPI.getCareTeamDetailFragment(encounterContext, provider.getProviderID());
            host.navigateTo(fragment, NavigationType.INFORMATION_POPOVER);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails early when the activity is not an IComponentHost, because host is used unchecked
        // in handleLoadFailure and showProviderInfo.
        if(!(context instanceof IComponentHost)) {
            throw new IllegalStateException("AppointmentDetailsFragment requires a component host");
        }
        host = (IComponentHost) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timeline_appointment_details_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied on every resume, so returning to this screen restores it.
        if (host != null && getContext() != null) {
            host.setTitleText(getContext().getString(R.string.wp_happening_soon_details_view_title));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            encounterContext = args.getParcelable(".happeningSoon.AppointmentDetailsFragment#EncounterContext");
            event = args.getParcelable(".happeningSoon.AppointmentDetailsFragment#Event");

            // When an organization is present, the background takes the banner color from its
            // theme.
            if (encounterContext.getOrganization() != null) {
                view.setBackgroundColor(encounterContext.getOrganization().getTheme().getBannerColor());
            }
        }

        loadingIndicator = view.findViewById(R.id.timeline_event_details_loading_indicator);
        errorLabel = view.findViewById(R.id.timeline_event_details_error_label);
        recyclerView = view.findViewById(R.id.wp_appointment_details_recyclerview);
        // The adapter is installed before loadEventDetails, so the apply methods below find it on
        // the RecyclerView. This fragment serves as both the provider listener and the fragment
        // argument.
        EventDetailsAdapter adapter = new EventDetailsAdapter(encounterContext, getContext(), event, this, host, this);
        recyclerView.setAdapter(adapter);

        loadEventDetails();
    }

    /**
     * The required way to create this fragment. The argument keys must match those read in
     * onViewCreated.
     */
    public static Fragment newInstance(@NonNull EncounterContext context, @NonNull InpatientEvent event) {
        Fragment fragment = new AppointmentDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(".happeningSoon.AppointmentDetailsFragment#EncounterContext", context);
        args.putParcelable(".happeningSoon.AppointmentDetailsFragment#Event", event);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Passes surgery details to the adapter when an EventDetailsAdapter is installed, then hides
     * the indicator and error label even if no adapter matched.
     */
    void applyDetails(EventDetailsRecord detailsRecord) {
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof EventDetailsAdapter) {
            ((EventDetailsAdapter) recyclerView.getAdapter()).setSurgeryDetails(detailsRecord.getEventDetails());
        }
        hideLoadingAndError();
    }

    /**
     * Follows the same flow as applyDetails, but sends appointment details through
     * setAppointmentDetails.
     */
    void applyAppointmentDetails(InstructionsDetailsHolder detailsRecord) {
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof EventDetailsAdapter) {
            ((EventDetailsAdapter) recyclerView.getAdapter()).setAppointmentDetails(detailsRecord.getEventDetails());
        }
        hideLoadingAndError();
    }

    /**
     * Called from the adapter's rows when a provider is picked; opens that provider's care team
     * details.
     */
    @Override
    public void onProviderSelected(InpatientProvider provider) {
        showProviderInfo(provider);
    }
}
