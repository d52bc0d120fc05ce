/*
 * Shows a patient's care team providers in a RecyclerView, fetched from an activity-scoped
 * CareTeamRepository and observed through the LiveData it returns. onChanged is the one refresh
 * point: it gives the list to the adapter and updates the empty, loading, filter and banner views.
 * Filtering and sorting appear either as options-menu items or, when the layout has an inline
 * filter container, as a spinner and two checkboxes. Each user change edits the shared
 * CareTeamProviderList in place and then calls onChanged directly. onCreate reads arguments and
 * requires a component host, onCreateView finds views and builds the adapter, and onViewCreated
 * loads the switcher and then binds the view model. Switching between encounter and patient
 * context rebuilds the adapter and rebinds to the other LiveData.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.adapters.CareTeamAdapter;
import com.brivitra.patientengagement.careteam.models.CareTeamProviderList;
import com.brivitra.patientengagement.careteam.models.CareTeamRepository;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificListableProvider;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificListableProvider2018;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificProviderBioDetails;
import com.brivitra.patientengagement.careteam.models.IListableProvider;
import com.brivitra.patientengagement.careteam.models.OutpatientProvider;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IH2GOrgPopupComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.H2GErrorBannerView;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialUIModel;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment to display the provider list and make relevant network requests to load and refresh the provider list from.
 */
public class ProviderListFragment extends Fragment implements Observer<CareTeamProviderList>,
        CareTeamRepository.CareTeamErrorCallback, IMyChartNowComponentAPI.OnMyChartNowContextSwitchListener,
        View.OnClickListener, H2GErrorBannerView.IH2GErrorBannerListener, AdapterView.OnItemSelectedListener, OutpatientProviderDetailFragment.OutpatientProviderDetailListener {
    /**
     * Argument bundle keys written by newInstance. onCreate reads the values only when all three
     * keys are present; otherwise the fields keep their defaults of null, false and null.
     */
    private static final String KEY_PATIENT_CONTEXT = "com.brivitra.patientengagement.careteam.fragments.ProviderListFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_IS_ENCOUNTER_SPECIFIC = "com.brivitra.patientengagement.careteam.fragments.ProviderListFragment.KEY_IS_ENCOUNTER_SPECIFIC";
    private static final String KEY_ACTIVITY_TITLE = "com.brivitra.patientengagement.careteam.fragments.ProviderListFragment.KEY_ACTIVITY_TITLE";
    /**
     * Tag under which the outpatient provider detail dialog is shown through the fragment manager.
     */
    private static final String OUTPATIENT_PROVIDER_DETAIL_FRAGMENT_TAG = "com.brivitra.patientengagement.careteam.fragments.ProviderListFragment#providerDetailFragment";
    /**
     * Patient or encounter context from the arguments. While it is null, no adapter is built,
     * bindViewModel returns early, and outpatient taps do nothing.
     */
    private PatientContext patientContext;
    /**
     * True with an EncounterContext makes bindViewModel observe encounter providers instead of
     * patient providers. It also selects the title in updateTitle and is flipped by
     * onContextSwitched.
     */
    private boolean isEncounterSpecific;
    /**
     * The LiveData currently observed. It is null until the first bindViewModel, so every handler
     * checks it before reading the list, and each rebind detaches this observer from the previous
     * instance first.
     */
    private LiveData<CareTeamProviderList> providerListLiveData;
    /**
     * Assigned in bindViewModel before any LiveData exists, so any path that reaches onChanged
     * with a list already has it set.
     */
    private CareTeamRepository providerListViewModel;
    CareTeamAdapter adapter;
    RecyclerView recyclerView;
    private View loadingView;
    private String activityTitle;
    private View emptyListView;
    /**
     * Filter action item in the options menu. It is set only when the layout has no inline filter
     * container, so it stays null in that layout.
     */
    private MenuItem filterMenuItem;
    private IComponentHost componentHost;
    private H2GErrorBannerView errorBanner;
    /**
     * Host view for the child switcher fragment; hidden whenever no switcher can be loaded.
     */
    private View switcherContainer;
    /**
     * Its presence in the inflated layout decides which filter UI is used: inline views when
     * found, the options menu when null.
     */
    private View filterMenuContainer;
    private TextView sortSpinnerLabel;
    private AppCompatSpinner sortSpinner;
    private CheckBox inactiveMembersCheckBox;
    private CheckBox hiddenProvidersCheckBox;
    /**
     * Loaded in onCreateView, shown in onResume and hidden in onPause.
     */
    private PETutorialUIModel tutorialUiModel;

    /**
     * Listener callback after a provider's status changed. It refreshes the current list in place,
     * redraws it through onChanged and confirms with a toast. Nothing happens if no list has
     * loaded yet.
     */
    @Override
    public void onStatusUpdated() {
        if (providerListLiveData == null) return;
        CareTeamProviderList providerList = providerListLiveData.getValue();
        if (providerList == null) return;
        providerList.refresh();
        onChanged(providerList);
        Toast.makeText(getContext(), R.string.wp_care_team_success_update_provider_status, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError() {
        // The toast is skipped when the fragment is detached, since there is no context to show it
        // in.
        if (getContext() != null) {
            ToastUtil.makeText(getContext(), R.string.wp_care_team_error_update_provider_status, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Load failure reported by the repository. It ends the loading state by showing the empty
     * view, then lets the host handle the error first; the generic toast appears only if there is
     * no host or the host returns false.
     */
    @Override
    public void onError(WebServiceFailedException exception) {
        if (emptyListView != null) {
            emptyListView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (componentHost == null || !componentHost.handleWebServiceError(exception)) {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDismissClicked() {
        // errorBanner is found in onCreateView, so this relies on the view having been created.
        errorBanner.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The two inline checkboxes are told apart by id and handled before any list lookup. Any
        // other view is treated as a RecyclerView child.
        if (v.getId() == R.id.wp_careteam_inactive_members_checkbox) {
            handleInactiveMembersClick((CheckBox) v);
            return;
        }

        if(v.getId() == R.id.wp_careteam_hidden_providers_checkbox){
            handleHiddenProvidersClick((CheckBox) v);
            return;
        }

        // All three are needed to map the view to an item and navigate; they are null before
        // onCreateView.
        if (recyclerView == null || adapter == null || componentHost == null)
            return;
        // The clicked view is mapped back to its adapter position. A position outside the item
        // range is ignored, as can happen during a pending data change.
        int itemPosition = recyclerView.getChildAdapterPosition(v);
        List<Object> providers = adapter.getItems();
        if (itemPosition < 0 || itemPosition >= providers.size()) {
            return;
        }
        Object itemAtPosition = providers.get(itemPosition);
        // The adapter holds plain objects, and entries that are not providers are ignored.
        if (!(itemAtPosition instanceof IListableProvider)) {
            return;
        }

        IListableProvider provider = (IListableProvider) itemAtPosition;
        Fragment fragmentToLoad;

        // it is an encounter-specific provider
        if (provider instanceof EncounterSpecificListableProvider && patientContext instanceof EncounterContext) {
            // The bio screen takes an EncounterContext, so encounter providers drill down only
            // when the context really is one. Otherwise they fall through, and because they are
            // not outpatient providers nothing opens.
            EncounterSpecificListableProvider esProvider = ((EncounterSpecificListableProvider) provider);

            // 2018 DT is a specific case
            if (provider instanceof EncounterSpecificListableProvider2018) {
                // For the 2018 subtype the bio details are built from the list item itself and
                // passed along.
                fragmentToLoad = ProviderBioFragment.newInstance((EncounterContext) patientContext, new EncounterSpecificProviderBioDetails((EncounterSpecificListableProvider2018) esProvider), esProvider.isFeatured());
            } else {
                // Other encounter providers pass only the provider id and featured flag.
                fragmentToLoad = ProviderBioFragment.newInstance((EncounterContext) patientContext, esProvider.getProviderID(), esProvider.isFeatured());
            }
            // The bio screen is pushed through the component host as a drilldown.
            componentHost.navigateTo(fragmentToLoad, NavigationType.DRILLDOWN);
        } else if (provider instanceof OutpatientProvider && patientContext != null && getFragmentManager() != null) {
            // it's an outpatient provider
            final boolean hasOutpatientProvider = providerListLiveData != null
                    && providerListLiveData.getValue() != null
                    && providerListLiveData.getValue().hasOutpatientProvider();
            // The flag looks at the whole current list, not the tapped item, and is false when no
            // list is loaded.
            OutpatientProviderDetailFragment detailFragment = OutpatientProviderDetailFragment.newInstance(patientContext, (OutpatientProvider) provider, hasOutpatientProvider);
            // Setting this fragment as target lets the dialog reach it as its
            // OutpatientProviderDetailListener.
            detailFragment.setTargetFragment(this, 0);
            detailFragment.show(getFragmentManager(), OUTPATIENT_PROVIDER_DETAIL_FRAGMENT_TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three keys must be present; a partial bundle leaves every field at its default.
        if (getArguments() != null && getArguments().containsKey(KEY_PATIENT_CONTEXT) &&
                getArguments().containsKey(KEY_IS_ENCOUNTER_SPECIFIC) &&
                getArguments().containsKey(KEY_ACTIVITY_TITLE)) {
            patientContext = getArguments().getParcelable(KEY_PATIENT_CONTEXT);
            isEncounterSpecific = getArguments().getBoolean(KEY_IS_ENCOUNTER_SPECIFIC);
            activityTitle = getArguments().getString(KEY_ACTIVITY_TITLE);
        }

        // The host comes from a parent fragment or the context implementing IComponentHost. Title
        // updates and drilldown navigation rely on it.
        if (getComponentHost() == null) {
            throw new IllegalStateException("ProviderListFragment requires a component host");
        }
        componentHost = getComponentHost();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // the options menu is only used when the layout has no inline filter container
        if (filterMenuContainer == null) {
            // An existing item is reused so that repeated menu creation does not inflate a second
            // filter menu.
            filterMenuItem = menu.findItem(R.id.wp_careteam_providerlist_filter_menu);

            if (filterMenuItem == null) {
                inflater.inflate(R.menu.wp_careteam_providerlist_filter_menu, menu);
                filterMenuItem = menu.findItem(R.id.wp_careteam_providerlist_filter_menu);
            }
            // Fills the submenu from the current list. Before data arrives it only leaves the item
            // disabled and dimmed.
            updateFilterMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View providerView = inflater.inflate(R.layout.wp_careteam_providerlist_fragment, container, false);
        loadingView = providerView.findViewById(R.id.wp_careteam_providerlist_loadingview);
        emptyListView = providerView.findViewById(R.id.wp_careteam_providerlist_emptylist_textview);
        errorBanner = (H2GErrorBannerView)providerView.findViewById(R.id.wp_careteam_h2g_banner);
        switcherContainer = providerView.findViewById(R.id.wp_careteam_providerlist_switchercontainerview);
        // Must be looked up before updateFilterViews, which returns early while this is null.
        filterMenuContainer = providerView.findViewById(R.id.wp_careteam_providerlist_menucontainerview);

        // On a first view there is usually no LiveData yet, so this only finds the inline views
        // and returns. They are filled later by onChanged.
        updateFilterViews();

        // The banner starts hidden and is shown by onChanged or onContextSwitched only when the
        // repository reports organizations.
        errorBanner.setBannerText(getResources().getString(R.string.wp_careteam_retrieval_error_banner_text));
        errorBanner.setVisibility(View.GONE);
        errorBanner.setListener(this);


        // Without a context or patient the recycler gets no adapter and adapter stays null, which
        // onChanged and onClick tolerate.
        if (patientContext != null && getContext() != null) {
            recyclerView = providerView.findViewById(R.id.wp_careteam_providerlist_recyclerview);
            recyclerView.setHasFixedSize(true);
            // The layout manager comes from the inflated layout, and the adapter receives it.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            adapter = new CareTeamAdapter(patientContext, this, layoutManager, getContext());
            recyclerView.setAdapter(adapter);

            // Only a grid layout gets the listener that reacts to size changes of the root view.
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                providerView.addOnLayoutChangeListener(new ProviderGridLayoutListener(this, gridLayoutManager));
            }

            // Check accounts with no branding. Use default branding.
            if (patientContext.getOrganization() != null) {
                int primaryColor = patientContext.getOrganization().getTheme().getBackgroundColor();
                providerView.setBackgroundColor(primaryColor);
                recyclerView.setBackgroundColor(primaryColor);
            }
        }

        // Loaded even when patientContext is null, since the tutorial call is made regardless.
        tutorialUiModel = PETutorialController.loadTutorialWithoutReplacements(getContext(), R.raw.care_team_tutorial, patientContext);

        return providerView;
    }

    /**
     * The spinner position is matched against a freshly loaded sort option list, and positions
     * past its end are ignored. Comparing orders means a selection already matching the current
     * sort causes no redraw.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View selectedView, int position, long id) {
        if(providerListLiveData == null || getContext() == null) return;

        CareTeamProviderList providerList = providerListLiveData.getValue();

        if(providerList == null) return;

        ArrayList<CareTeamProviderList.SortOption> sortOptions =
                providerList.loadSortOptions(getContext());

        if(position < sortOptions.size())
        {
            CareTeamProviderList.SortOption sortOption = sortOptions.get(position);
            if(providerList.getSortOption().getOrder() != sortOption.getOrder())
            {
                providerList.setSortOption(sortOption);
                onChanged(providerList);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> spinner) {
        // Do nothing
    }

    /**
     * Any click is consumed while no list is loaded. Checkable menu items are not toggled
     * automatically, so each branch flips the checked state itself before comparing it with the
     * list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(providerListLiveData == null) return true;

        CareTeamProviderList providerList = providerListLiveData.getValue();
        if (providerList == null || getContext() == null) {
            return true;
        } else if (item.getItemId() == R.id.wp_careteam_providerlist_filter_menu_showinactive_item) {
            // inverse the checked status as it was just clicked
            item.setChecked(!item.isChecked());

            // The list is redrawn only on a real change of the filter flag.
            if(providerList.isFilterEnabled() != item.isChecked())
            {
                providerList.setFilterEnabled(item.isChecked());
                //update view
                onChanged(providerList);
            }
            return true;
        }
        else if(item.getItemId() == R.id.wp_careteam_providerlist_filter_menu_showhidden_item)
        {
            // inverse the checked status as it was just clicked
            item.setChecked(!item.isChecked());

            if(providerList.isHidden() != item.isChecked())
            {
                providerList.setHidden(item.isChecked());
                // The new checked state is announced because the menu item toggles without any
                // other spoken feedback.
                if(getView() != null)
                {
                    String accessibilityText = getString(item.isChecked()
                            ? R.string.wp_care_team_checkbox_checked_accessibility
                            : R.string.wp_care_team_checkbox_not_checked_accessibility);

                    getView().announceForAccessibility(accessibilityText);
                }
                onChanged(providerList);
            }
            return true;
        }
        else
        {
            // Sort options are recognized by menu item id equal to the option's order, which is
            // how updateFilterMenu adds them.
            ArrayList<CareTeamProviderList.SortOption> sortOptions = providerList.loadSortOptions(getContext());

            for(CareTeamProviderList.SortOption option : sortOptions)
            {
                if(item.getItemId() == option.getOrder())
                {
                    // The sort group is exclusive, so checking this item unchecks the other sort
                    // items.
                    item.setChecked(true);
                    if(providerList.getSortOption().getOrder() != option.getOrder()) {
                        providerList.setSortOption(option);
                        onChanged(providerList);
                    }
                    return true;
                }
            }
        }

        // Ids that match no filter or sort option are passed to the default handling.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The tutorial is hidden whenever the fragment leaves the foreground.
        PETutorialController.hideTutorial(tutorialUiModel);
        if (getContext() != null) {
            // A local broadcast on leaving, so receivers registered for this action can reload the
            // care team widget.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("epic.mychart.android.library.utilities.CARE_TEAM_WIDGET_NEED_RELOADED"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and options menu are reapplied each time the fragment resumes.
        updateTitle();
        setHasOptionsMenu(true);
        PETutorialController.showTutorial(tutorialUiModel, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The switcher is loaded first because it may correct isEncounterSpecific through
        // onContextSwitched, which already binds. The bind that follows then replaces that
        // observer with one on the same kind of list.
        loadSwitcher();
        bindViewModel();
    }

    @Override
    public void onBannerClicked() {
        // Builds the organization popup from the repository's organization list, so
        // providerListViewModel must already be bound.
        IH2GOrgPopupComponentAPI orgPopupComponentAPI = ComponentAPIProvider.getInstance().getApi(
                ComponentAPIKey.HappyTogetherOrgPopup,
                IH2GOrgPopupComponentAPI.class);

        DialogFragment orgPopup =  orgPopupComponentAPI.createOrgPopup(providerListViewModel.getOrganizations(), getString(R.string.wp_careteam_retrieval_error_popup_title));
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // The popup is shown only while a fragment manager is available.
            orgPopup.show(fm, "h2g_popup");
        }
    }

    @Override
    public void onContextSwitched(IMyChartNowComponentAPI.MyChartNowSwitcherContext switcherContext) {

        // Only the Encounter switcher context selects the encounter-specific list.
        boolean isNewEncounter = (switcherContext == IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter);

        // Only a real change rebuilds. A fresh adapter is set on the recycler before rebinding,
        // and then the title and list follow the new mode.
        if (isNewEncounter != isEncounterSpecific) {

            isEncounterSpecific = isNewEncounter;
            if (patientContext != null && recyclerView != null && getContext() != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                adapter = new CareTeamAdapter(patientContext, this, layoutManager, getContext());
                recyclerView.setAdapter(adapter);
            }
            updateTitle();
            bindViewModel();
        }

        // Banner visibility is recomputed even without a change: hidden for encounter lists, shown
        // for patient lists when organizations exist, and otherwise left as it was.
        if (isEncounterSpecific) {
            errorBanner.setVisibility(View.GONE);
        } else if (providerListViewModel.getOrganizations() != null &&
                providerListViewModel.getOrganizations().size() > 0) {
            errorBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A parent fragment host takes precedence over the context; null means no host was found.
     */
    private IComponentHost getComponentHost() {
        if (getParentFragment() instanceof IComponentHost) {
            return (IComponentHost) getParentFragment();
        } else if (this.getContext() instanceof IComponentHost) {
            return (IComponentHost) this.getContext();
        }
        return null;
    }

    /**
     * Binds {@link ProviderListFragment}'s observer to the viewModel {@link CareTeamRepository}.
     * onChanged is called when the provider list data is loaded.
     */
    private void bindViewModel() {
        // The view model is scoped to the activity, so nothing is bound while detached or without
        // a patient.
        if (getActivity() == null || getContext() == null || patientContext == null) {
            return;
        }

        // Until data arrives, loading is shown, the empty view is hidden and the filters are
        // dimmed.
        if (emptyListView != null) {
            emptyListView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if(filterMenuItem != null) {
            filterMenuItem.setEnabled(false);
            // Alpha 100 out of 255 dims the icon to mark the item as disabled.
            filterMenuItem.getIcon().setAlpha(100);
        }

        if (filterMenuContainer != null) {
            if (sortSpinner != null && sortSpinnerLabel != null) {
                // The spinner and label are dimmed to half opacity and the checkboxes hidden while
                // loading.
                sortSpinner.setEnabled(false);
                sortSpinner.setAlpha(0.5f);
                sortSpinnerLabel.setAlpha(0.5f);
            }
            if (inactiveMembersCheckBox != null) {
                inactiveMembersCheckBox.setVisibility(View.INVISIBLE);
            }
            if (hiddenProvidersCheckBox != null) {
                hiddenProvidersCheckBox.setVisibility(View.INVISIBLE);
            }
        }


        // The activity scope lets the same repository outlive this fragment's view and be shared
        // within the activity.
        providerListViewModel = ViewModelProviders.of(getActivity()).get(CareTeamRepository.class);

        if (providerListLiveData != null) {
            // Detaching from the previous LiveData keeps the old list from calling onChanged after
            // a context switch.
            providerListLiveData.removeObserver(this);
        }

        if (isEncounterSpecific && patientContext instanceof EncounterContext) {
            // This fragment is also passed as the repository's error callback for the request.
            providerListLiveData = providerListViewModel.getEncounterProviders(getContext(), (EncounterContext) patientContext, this);
        }
        else {
            providerListLiveData = providerListViewModel.getPatientProviders(getContext(), patientContext, this);
        }

        // show the current provider list right away if one is already loaded
        CareTeamProviderList providerList = providerListLiveData.getValue();
        if (providerList != null) {
            onChanged(providerList);
        }

        // Observes with this fragment as lifecycle owner. LiveData may deliver the same value
        // again once active, which only repeats an idempotent redraw.
        providerListLiveData.observe(this, this);
    }

    private void loadSwitcher() {
        // A switcher is offered only for encounter contexts, and only when the component API and a
        // switcher are both available; otherwise the container is hidden.
        if (!(patientContext instanceof EncounterContext)) {
            switcherContainer.setVisibility(View.GONE);
            return;
        }

        EncounterContext encounterContext = (EncounterContext)patientContext;
        IMyChartNowComponentAPI myChartNowComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        if (myChartNowComponentAPI == null) {
            switcherContainer.setVisibility(View.GONE);
            return;
        }

        IMyChartNowComponentAPI.IMyChartNowSwitcher switcher = myChartNowComponentAPI.getSwitcher(encounterContext, "WB_CARETEAM");
        if (switcher == null) {
            switcherContainer.setVisibility(View.GONE);
            return;
        }

        // if the switcher has loaded into a different context, switch it
        if ((switcher.getSwitcherContext() == IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter) != isEncounterSpecific) {
            // The switcher's own context wins, so the list is aligned with it before its fragment
            // is shown.
            onContextSwitched(switcher.getSwitcherContext());
        }

        // The switcher fragment is placed into the container through the child fragment manager.
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.replace(R.id.wp_careteam_providerlist_switchercontainerview, switcher.getSwitcherFragment());
        trans.commit();
    }

    private void updateTitle() {
        // Encounter mode uses the title passed in the arguments; patient mode uses the fixed care
        // team title.
        final String title = isEncounterSpecific ? activityTitle : getString(R.string.wp_care_team_activity_title);
        if (componentHost != null) {
            componentHost.setTitleText(title);
        } else if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    /**
     * Rebuilds the options-menu filter from the current list. The item is enabled only if at least
     * one of the inactive, hidden or sort choices applies.
     */
    private void updateFilterMenu() {
        // ensure the menu is initialized
        if (filterMenuItem == null) {
            return;
        }

        // default to disabled
        filterMenuItem.setEnabled(false);
        filterMenuItem.getIcon().setAlpha(100);

        // With no LiveData or no list yet, the item stays disabled and dimmed.
        if (providerListLiveData == null) {
            return;
        }

        CareTeamProviderList providerList = providerListLiveData.getValue();
        if (providerList == null) {
            return;
        }

        // verify that there is at least one filter menu item and enable the
        // filter button if so
        boolean filterEnabled = false;
        if (providerListLiveData != null) {
            SubMenu filterMenu = filterMenuItem.getSubMenu();

            // hide the 'Show Inactive Members' option if the list is not
            // encounter-specific
            MenuItem inactiveProvidersItem = filterMenu.findItem(R.id.wp_careteam_providerlist_filter_menu_showinactive_item);
            // The inactive members option applies only to encounter lists and mirrors the list's
            // filter flag.
            if (providerList.isEncounterSpecific()) {
                inactiveProvidersItem.setVisible(true);

                // update the state of the filter
                inactiveProvidersItem.setChecked(providerList.isFilterEnabled());
                filterEnabled = true;
            } else {
                inactiveProvidersItem.setVisible(false);
            }

            MenuItem hiddenProvidersItem = filterMenu.findItem(R.id.wp_careteam_providerlist_filter_menu_showhidden_item);
            // The hidden providers option appears only when the list contains an outpatient
            // provider.
            if (providerList.hasOutpatientProvider()) {
                hiddenProvidersItem.setVisible(true);

                hiddenProvidersItem.setChecked(providerList.isHidden());
                filterEnabled = true;
            } else {
                hiddenProvidersItem.setVisible(false);
            }

            ArrayList<CareTeamProviderList.SortOption> sortOptions = null;

            // Sort options stay null when detached, which hides the sort entry.
            if(getContext() != null) {
                sortOptions = providerList.loadSortOptions(getContext());
            }

            MenuItem sortItem = filterMenu.findItem(R.id.wp_careteam_providerlist_filter_menu_sortby_item);
            // Removing the group first stops repeated calls from adding duplicate sort items.
            filterMenu.removeGroup(R.id.wp_careteam_providerlist_filter_menu_sortby_group);

            if(sortOptions != null && !sortOptions.isEmpty()) {
                sortItem.setVisible(true);

                CareTeamProviderList.SortOption option = providerList.getSortOption();

                for(CareTeamProviderList.SortOption sortOption : sortOptions) {
                    // Sorting by most recent visit is offered only when the list has an active
                    // encounter.
                    if(sortOption.getOrder() == R.id.wp_careteam_providerlist_filter_menu_sortby_most_recently_visited_item && !providerList.hasActiveEncounter()) {
                        sortOptions.remove(sortOption);
                        break;
                    }
                    // The menu item id is the option's order, which onOptionsItemSelected matches
                    // against.
                    MenuItem item = filterMenu.add(R.id.wp_careteam_providerlist_filter_menu_sortby_group, sortOption.getOrder(), Menu.NONE, sortOption.getLabel());
                    if (sortOption.getOrder() == option.getOrder()) {
                        item.setChecked(true);
                    }
                }

                // An exclusive checkable group makes the sort items behave like radio buttons.
                filterMenu.setGroupCheckable(R.id.wp_careteam_providerlist_filter_menu_sortby_group, true, true);
                filterEnabled = true;

            } else {
                sortItem.setVisible(false);
            }

            // enable the filter button only if there are filter menu items
            filterMenuItem.setEnabled(filterEnabled);
            // 255 is full opacity for an enabled icon, and 100 dims it.
            filterMenuItem.getIcon().setAlpha(filterEnabled ? 255 : 100);
        }
    }

    /**
     * Inline counterpart of updateFilterMenu, used when the layout provides the filter container.
     * It returns early until all four views and a loaded list exist.
     */
    private void updateFilterViews() {
        if(filterMenuContainer == null || getContext() == null)
        {
            return;
        }

        sortSpinner = (AppCompatSpinner) filterMenuContainer.findViewById(R.id.wp_careteam_filter_spinner);
        sortSpinnerLabel = (TextView) filterMenuContainer.findViewById(R.id.wp_careteam_filter_spinner_label);
        inactiveMembersCheckBox = (CheckBox) filterMenuContainer.findViewById(R.id.wp_careteam_inactive_members_checkbox);
        hiddenProvidersCheckBox = (CheckBox) filterMenuContainer.findViewById(R.id.wp_careteam_hidden_providers_checkbox);

        if(sortSpinner == null || sortSpinnerLabel == null || inactiveMembersCheckBox == null || hiddenProvidersCheckBox == null)
        {
            return;
        }

        if(providerListLiveData == null)
        {
            return;
        }

        CareTeamProviderList providerList = providerListLiveData.getValue();

        if(providerList == null)
        {
            return;
        }

        boolean filterEnabled = false;

        // The same rules as the menu apply: the inactive checkbox only for encounter lists and the
        // hidden checkbox only with outpatient providers. Each visible checkbox routes clicks to
        // onClick.
        if (providerList.isEncounterSpecific()) {
            inactiveMembersCheckBox.setOnClickListener(this);

            inactiveMembersCheckBox.setChecked(providerList.isFilterEnabled());
            inactiveMembersCheckBox.setVisibility(View.VISIBLE);
            inactiveMembersCheckBox.setEnabled(true);
            inactiveMembersCheckBox.setAlpha(1.0f);
            // Text direction is forced right-to-left when the resource flag says the locale is
            // right-to-left.
            if (getContext().getResources().getBoolean(R.bool.wp_is_right_to_left)) {
                inactiveMembersCheckBox.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            filterEnabled = true;
        } else {
            inactiveMembersCheckBox.setVisibility(View.INVISIBLE);
        }

        if(providerList.hasOutpatientProvider()){
            hiddenProvidersCheckBox.setOnClickListener(this);

            hiddenProvidersCheckBox.setChecked(providerList.isHidden());
            hiddenProvidersCheckBox.setVisibility(View.VISIBLE);
            hiddenProvidersCheckBox.setEnabled(true);
            hiddenProvidersCheckBox.setAlpha(1.0f);
            if (getContext().getResources().getBoolean(R.bool.wp_is_right_to_left)) {
                hiddenProvidersCheckBox.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            filterEnabled = true;
        } else {
            hiddenProvidersCheckBox.setVisibility(View.INVISIBLE);
        }

        ArrayList<CareTeamProviderList.SortOption> sortOptions =
                providerList.loadSortOptions(getContext());

        if(!sortOptions.isEmpty())
        {
            // Only enable the filter once data is available
            ArrayAdapter sortAdapter = new ArrayAdapter<>(getContext(), R.layout.wp_careteam_spinner_item, providerList.getSortOptionLabels(getContext()));
            // The adapter shows one label per sort option, in the same order as sortOptions.
            sortAdapter.setDropDownViewResource(R.layout.wp_careteam_spinner_dropdown_item);
            CareTeamProviderList.SortOption option = providerList.getSortOption();

            for (CareTeamProviderList.SortOption sortOption : sortOptions) {
                // The label is removed from the adapter and the option from the list together, so
                // spinner positions still line up with sortOptions after removal.
                if (sortOption.getOrder() == R.id.wp_careteam_providerlist_filter_menu_sortby_most_recently_visited_item && !providerList.hasActiveEncounter()) {
                    sortAdapter.remove(sortOption.getLabel());
                    sortOptions.remove(sortOption);
                    break;
                }
            }

            sortSpinner.setAdapter(sortAdapter);
            sortSpinner.setOnItemSelectedListener(this);

            // Selects the index whose order matches the current sort. For example, if the current
            // option is second in the list, the selection becomes 1.
            for (int i = 0; i < sortOptions.size(); i++) {
                if (sortOptions.get(i).getOrder() == option.getOrder()) {
                    sortSpinner.setSelection(i);
                }
            }
            sortSpinner.setVisibility(View.VISIBLE);

            sortSpinner.setEnabled(true);
            sortSpinner.setAlpha(1.0f);
            // Screen readers hear the sort label followed by the selected option's label.
            sortSpinner.setContentDescription(getContext().getResources().getString(R.string.wp_care_team_sorting_sort_by_label) + " " + sortSpinner.getSelectedItem());

            sortSpinnerLabel.setAlpha(1.0f);
            filterMenuContainer.findViewById(R.id.wp_careteam_filter_spinner_label).setVisibility(View.VISIBLE);
            filterEnabled = true;
        }
        else
        {
            sortSpinner.setVisibility(View.GONE);
            filterMenuContainer.findViewById(R.id.wp_careteam_filter_spinner_label).setVisibility(View.GONE);
        }

        // The container is hidden entirely when no checkbox and no sort choice applies.
        if (!filterEnabled) {
            filterMenuContainer.setVisibility(View.GONE);
        } else {
            filterMenuContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the three values under the keys onCreate expects; without them the fragment starts
     * with no patient context.
     */
    public static ProviderListFragment newInstance(PatientContext context, boolean isEncounterSpecific, String activityTitle) {
        ProviderListFragment fragment = new ProviderListFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, context);
        args.putBoolean(KEY_IS_ENCOUNTER_SPECIFIC, isEncounterSpecific);
        args.putString(KEY_ACTIVITY_TITLE, activityTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * LiveData observer for provider list.
     *
     * @param providerList The provider list to represent in the CareTeamAdapter,
     *         loading and empty views, and filter views.
     */
    @Override
    public void onChanged(@Nullable CareTeamProviderList providerList) {
        // A null list is accepted: the adapter receives null and the empty view is shown.
        if (adapter != null) {
            adapter.setCareTeam(providerList);
        }

        if (emptyListView != null) {
            emptyListView.setVisibility(providerList != null && providerList.hasAnyProviders() ? View.GONE : View.VISIBLE);
        }

        // Both are called; each returns early when its own UI is absent, so only one filter form
        // is updated.
        updateFilterMenu();
        updateFilterViews();

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        // The banner appears only for patient lists when the repository reports organizations.
        if (providerListViewModel.getOrganizations() != null && providerListViewModel.getOrganizations().size() > 0 && !isEncounterSpecific) {
            errorBanner.setVisibility(View.VISIBLE);
        } else {
            errorBanner.setVisibility(View.GONE);
        }
    }

    /**
     * The checkbox has already toggled before onClick runs, so isChecked is the new value, and a
     * change updates the list and redraws it.
     */
    private void handleInactiveMembersClick(CheckBox checkBox) {
        if(providerListLiveData == null)
        {
            return;
        }

        CareTeamProviderList providerList = providerListLiveData.getValue();
        if (providerList == null || getContext() == null) {
            return;
        }

        if(providerList.isFilterEnabled() != checkBox.isChecked())
        {
            providerList.setFilterEnabled(checkBox.isChecked());
            onChanged(providerList);
        }
    }

    private void handleHiddenProvidersClick(CheckBox checkBox){
        if(providerListLiveData == null)
        {
            return;
        }

        CareTeamProviderList providerList = providerListLiveData.getValue();
        if (providerList == null || getContext() == null) {
            return;
        }

        // The content description is set to the checkbox's own text.
        checkBox.setContentDescription(checkBox.getText());

        // The list is redrawn only when the hidden flag actually changes.
        if(providerList.isHidden() != checkBox.isChecked())
        {
            providerList.setHidden(checkBox.isChecked());

            onChanged(providerList);
        }
    }
}
