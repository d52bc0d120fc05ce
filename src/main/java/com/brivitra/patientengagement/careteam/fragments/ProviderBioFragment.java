package com.brivitra.patientengagement.careteam.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.CareTeamServiceHolder;
import com.brivitra.patientengagement.careteam.CareTeamWebService;
import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.adapters.ProviderBioAdapter;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificProviderBioDetails;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * A {@link Fragment} for displaying details about a care team provider
 */
public class ProviderBioFragment extends Fragment {
    private static final String KEY_ENCOUNTER_CONTEXT = "com.brivitra.patientengagement.careteam.fragments.ProviderBioFragment.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_PROVIDER = "com.brivitra.patientengagement.careteam.fragments.ProviderBioFragment.KEY_PROVIDER";
    private static final String KEY_PROVIDER_ID = "com.brivitra.patientengagement.careteam.fragments.ProviderBioFragment.KEY_PROVIDER_ID";
    private static final String KEY_IS_FEATURED = "com.brivitra.patientengagement.careteam.fragments.ProviderBioFragment.KEY_IS_FEATURED";

    private ProviderBioAdapter adapter;
    private IComponentHost componentHost;
    private EncounterContext encounterContext;
    private boolean isFeatured;
    private EncounterSpecificProviderBioDetails providerDetails;
    private String providerId;

    private View loadingView;

    /**
     * Finds the component host: the parent fragment or the context, whichever implements it.
     *
     * @return the component host, or null if there is none
     */
    private IComponentHost resolveComponentHost() {
        if(getParentFragment() instanceof IComponentHost) {
            return (IComponentHost)getParentFragment();
        }
        if (getContext() instanceof IComponentHost) {
            return (IComponentHost)getContext();
        }
        return null;
    }

    /**
     * Updates the title, using the correct method depending on whether a component host is available.
     */
    private void updateTitle() {
        // The host is only used while the fragment is attached; otherwise the activity title is
        // set directly.
        if (componentHost != null && getContext() != null && providerDetails != null) {
            componentHost.setTitleText(providerDetails.getName());
        } else if (providerDetails != null && getActivity() != null) {
            getActivity().setTitle(providerDetails.getName());
        }
    }

    /**
     * Hides the loading view and reports the error, through the component host if it handles it,
     * otherwise with a generic message.
     */
    final void showError(WebServiceFailedException exception) {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        // The generic toast appears only when there is no host or the host declines to handle the
        // error.
        if (componentHost == null || !componentHost.showWebServiceError(exception)) {
            Toast.makeText(getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT)
                 .show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved copy of the details takes priority over the one in the arguments, so details
        // fetched after creation survive recreation without another request.
        if (savedInstanceState != null) {
            providerDetails = savedInstanceState.getParcelable(KEY_PROVIDER);
        }
        // All three keys must be present, or none of the argument fields are read; both
        // newInstance methods always put them, even when the provider is null.
        if (getArguments() != null &&
                getArguments().containsKey(KEY_ENCOUNTER_CONTEXT) &&
                getArguments().containsKey(KEY_PROVIDER) &&
                getArguments().containsKey(KEY_PROVIDER_ID)) {
            encounterContext = getArguments().getParcelable(KEY_ENCOUNTER_CONTEXT);
            providerId = getArguments().getString(KEY_PROVIDER_ID);
            isFeatured = getArguments().getBoolean(KEY_IS_FEATURED);
            if (providerDetails == null) {
                providerDetails = getArguments().getParcelable(KEY_PROVIDER);
            }
        }
        // Fails fast when no host exists, because showError and updateTitle would otherwise fall
        // back to toasts and the activity title.
        if (resolveComponentHost() == null) {
            throw new IllegalStateException("MyChartNowActivityFragment requires a component host");
        }
        componentHost = resolveComponentHost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_careteam_providerbio_fragment, container, false);
        loadingView = view.findViewById(R.id.wp_careteam_providerbio_loadingview);
        // Without an encounter context no adapter is created, so onProviderLoaded and
        // onConfigurationChanged leave the list empty.
        if (encounterContext != null) {
            adapter = new ProviderBioAdapter(encounterContext);
            ((RecyclerView) view.findViewById(R.id.wp_careteam_providerbio_recyclerview)).setAdapter(adapter);
        }
        return view;
    }

    /**
     * Only the provider details are saved; the other fields are rebuilt from the arguments in
     * onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_PROVIDER, providerDetails);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Details passed in or restored skip the web request; only the id-based path hits the
        // network.
        if (providerDetails != null) {
            onProviderLoaded(providerDetails);
        } else {
            // A request needs an encounter and a non-blank provider id; anything else is reported
            // as an unknown error rather than leaving the loading view up.
            if (encounterContext != null &&
                    encounterContext.getEncounter() != null &&
                    !StringUtils.isBlank(providerId)) {
                if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
                // Organizations with TREATMENT_TEAM_2019 use the newer endpoint; everything else,
                // including a null organization, falls back to the 2018 endpoint and its
                // listeners.
                if (encounterContext.getOrganization() != null && encounterContext.getOrganization().supportsFeature(SupportedFeature.TREATMENT_TEAM_2019)) {
                    CareTeamWebService webService = CareTeamServiceHolder.getInstance();
                    webService.getProviderBioDetails2019(encounterContext,
                            encounterContext.getEncounter().getId(),
                            encounterContext.getEncounter().getUniqueContactIdentifier(),
                            providerId)
                              .setCompleteListener(new ProviderListCompleteListener(this))
                              .setErrorListener(new ProviderListErrorListener(this))
                              .run();
                } else {
                    CareTeamWebService webService = CareTeamServiceHolder.getInstance();
                    webService.getProviderBioDetails2018(encounterContext,
                            encounterContext.getEncounter().getId(),
                            encounterContext.getEncounter().getUniqueContactIdentifier(),
                            providerId)
                              .setCompleteListener(new ProviderListFallbackCompleteListener(this))
                              .setErrorListener(new ProviderListFallbackErrorListener(this))
                              .run();
                }
            } else {
                showError(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError));
            }
        }
    }

    /**
     * Creates a new instance of this fragment with the provided arguments.
     *
     * @param encounterContext the encounter to use for this fragment
     * @param providerDetails the object with initial details about the provider
     * @param isFeatured whether the provider is featured
     * @return a new instance of this fragment
     */
    public static ProviderBioFragment newInstance(EncounterContext encounterContext,
                                                  EncounterSpecificProviderBioDetails providerDetails,
                                                  boolean isFeatured) {
        ProviderBioFragment fragment = new ProviderBioFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        args.putParcelable(KEY_PROVIDER, providerDetails);
        // This overload requires non-null details because it reads the provider id from them.
        args.putString(KEY_PROVIDER_ID, providerDetails.getProviderID());
        args.putBoolean(KEY_IS_FEATURED, isFeatured);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a new instance of this fragment with the provided arguments.
     *
     * @param encounterContext the encounter to use for this fragment
     * @param providerId the id of the provider to fetch details about
     * @param isFeatured whether the provider is featured
     * @return a new instance of this fragment
     */
    public static ProviderBioFragment newInstance(EncounterContext encounterContext,
                                                  String providerId,
                                                  boolean isFeatured) {
        ProviderBioFragment fragment = new ProviderBioFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        // A null provider is stored explicitly so the KEY_PROVIDER containsKey check in onCreate
        // still passes and the details are fetched by id.
        args.putParcelable(KEY_PROVIDER, null);
        args.putString(KEY_PROVIDER_ID, providerId);
        args.putBoolean(KEY_IS_FEATURED, isFeatured);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the loaded provider details, passes them to the adapter, hides the loading view and
     * updates the title.
     *
     * @param details the set of details about the provider
     */
    final void onProviderLoaded(EncounterSpecificProviderBioDetails details) {
        providerDetails = details;
        if (adapter != null && getContext() != null) {
            adapter.setDetails(getContext(), details, isFeatured);
        }
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        updateTitle();
    }
}
