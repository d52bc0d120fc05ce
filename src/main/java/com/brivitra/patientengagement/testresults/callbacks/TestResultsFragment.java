/*
 * Shows a patient's or an encounter's test results in a paged list. Each page is fetched from a
 * web service and added to the adapter. onCreate reads the active context from the arguments and
 * the organization's feature flag. onCreateView builds the views, and onViewCreated may add a
 * context switcher before starting the first load. fetchResults picks one of four request paths
 * from happyTogetherEnabled and isEncounter. handleResponse merges each page, updates loadState
 * and the paging cursor (nextToken or trackers), and drives both banners, while requestCounter
 * drops replies to superseded requests.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEEncounter;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.ui.H2GDataSourceFragment;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.testresults.R;
import com.brivitra.patientengagement.testresults.TestResultsWebServiceProvider;
import com.brivitra.patientengagement.testresults.adapters.TestResultsAdapter;
import com.brivitra.patientengagement.testresults.interfaces.TestResultListener;
import com.brivitra.patientengagement.testresults.models.IncrementalLoadingTracker;
import com.brivitra.patientengagement.testresults.models.TestResult;
import com.brivitra.patientengagement.testresults.models.TestResultListResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the switcher's listener, so a context change reloads from scratch. Also acts as the
 * adapter's listener for result taps, show-more taps and reaching the end of the list, which
 * requests the next page.
 */
public class TestResultsFragment extends Fragment implements IMyChartNowComponentAPI.OnMyChartNowContextSwitchListener, TestResultListener {
    /**
     * fetchResults refuses to start a request in IN_PROGRESS or DONE, while NOT_LOADED, ERROR and
     * PARTIALLY_DONE allow a first page, a retry or the next page. updateAdapter passes postText
     * only in DONE, and passes a true flag in IN_PROGRESS or PARTIALLY_DONE.
     */
    private enum LoadState {
        NOT_LOADED,
        ERROR,
        IN_PROGRESS,
        DONE,
        PARTIALLY_DONE
    }

    /**
     * Each newInstance overload sets exactly one of the two context keys plus the title key.
     */
    private static final String KEY_ENCOUNTER_CONTEXT = "com.brivitra.patientengagement.testresults.fragments.TestResultsFragment.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_PATIENT_CONTEXT = "com.brivitra.patientengagement.testresults.fragments.TestResultsFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_ACTIVITY_TITLE = "com.brivitra.patientengagement.testresults.fragments.TestResultsFragment.KEY_ACTIVITY_TITLE";
    /**
     * Tag under which onTestResultClick shows its data source dialog.
     */
    private static final String TAG_FRAGMENT_TEST_RESULTS_H2G_ORG_ALERT = ".testresults.H2GErrorPopupFragment#TAG_FRAGMENT_TEST_RESULTS_H2G_ORG_ALERT";

    private TestResultsAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private View loadingView;
    private View switcherLayout;
    private View h2gErrorBanner;
    CommunityDataSourceRefreshView communityRefreshBanner;
    private IComponentHost componentHost;
    private String activityTitle;
    private IMyChartNowComponentAPI.IMyChartNowSwitcher switcher;
    /**
     * Set by handleResponse once the first loaded patient response has refreshed the banner, so
     * that refresh happens at most once per load. fetchResults clears it on every refresh except a
     * switch back to the patient view.
     */
    boolean h2gAlertShown;

    /**
     * Holds every page loaded so far. Reload and context switch replace it with a new list rather
     * than clearing it.
     */
    private List<TestResult> results = new ArrayList<>();

    private EncounterContext encounterContext;
    private PatientContext patientContext;

    /**
     * Paging cursor used only when neither happyTogetherEnabled nor isEncounter is set. An empty
     * string means the last page has arrived.
     */
    private String nextToken;
    /**
     * Per-organization paging cursors sent with tracker-based requests. handleResponse replaces
     * the list with the fixed-size view that Arrays.asList returns.
     */
    private List<IncrementalLoadingTracker> trackers = new ArrayList<>();
    private boolean isEncounter;

    private boolean happyTogetherEnabled;

    // Incremented for every request so that responses to older requests are ignored
    private int requestCounter = 1;

    /*
        Stores the text at the beginning and end
        of the list of results if any exists
     */
    private String preText;
    private String postText;

    /**
     * Guards fetchResults against overlapping or surplus requests. handleResponse and showError
     * update it after each reply.
     */
    private LoadState loadState = LoadState.NOT_LOADED;

    /**
     * Needs switcher to be non-null. onViewCreated calls it only after getting a non-null
     * switcher.
     */
    private void showSwitcherFragment() {
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.wp_testresults_parent_fragment_switcher_layout, switcher.getSwitcherFragment());
        t.commit();
    }

    /**
     * Resets the cursors and state so the following fetchResults passes its guard. Callers replace
     * results themselves. h2gErrorBanner must already exist, so this runs only after onCreateView.
     */
    private void resetState() {
        nextToken = "";
        trackers = new ArrayList<>();
        loadState = LoadState.NOT_LOADED;
        h2gErrorBanner.setVisibility(View.GONE);
    }

    /**
     * Uses ERROR rather than DONE so the next fetchResults call, such as the one from
     * onLastItemReached, can retry. It is skipped when detached because the toast needs a Context.
     */
    final void showError() {
        if(getContext() == null) {
            return;
        }
        showResults();
        loadState = LoadState.ERROR;
        ToastUtil.makeErrorToast(getContext(), Toast.LENGTH_LONG).show();
    }

    /**
     *  Fetches the currently active PatientContext. The encounter context is returned if present,
     *  otherwise the patient context.
     *
     * @return the currently active PatientContext
     */
    final PatientContext getActiveContext() {
        // Set the member variables based on the given arguments
        if (encounterContext == null && getArguments() != null && getArguments().containsKey(KEY_ENCOUNTER_CONTEXT)) {
            // Reads the arguments lazily on the first call, so onCreate can use this before any
            // field is set.
            encounterContext = getArguments().getParcelable(KEY_ENCOUNTER_CONTEXT);
        }
        if (patientContext == null && getArguments() != null && getArguments().containsKey(KEY_PATIENT_CONTEXT)) {
            patientContext = getArguments().getParcelable(KEY_PATIENT_CONTEXT);
        }

        // An EncounterContext is also a PatientContext, so it fills patientContext when no patient
        // context was passed. For example, after newInstance(EncounterContext), both fields refer
        // to the same encounter, and that encounter is returned.
        if (patientContext == null && encounterContext != null) {
            patientContext = encounterContext;
        }

        PatientContext activeContext = encounterContext != null ? encounterContext : patientContext;

        return activeContext;
    }

    /**
     *
     * @return whether happy together is enabled or an encounter is shown
     */
    private boolean usesTrackers() {
        // When either flag is set, paging goes through trackers. Otherwise it goes through
        // nextToken.
        return happyTogetherEnabled || isEncounter;
    }
    private void showResults() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private boolean isResultsEmpty() {
        return results.size() == 0;
    }

    /**
     *
     * @return whether there's more results to load
     */
    private boolean hasMorePages() {
        // An empty tracker list counts as more pages. A response carrying no trackers therefore
        // leaves loadState at PARTIALLY_DONE.
        if(trackers.size() == 0) {
            return true;
        }
        // With exactly one tracker, only its next item id decides, not isDone. An empty id ends
        // paging.
        if(trackers.size() == 1) {
            return !trackers.get(0).getNextItemId().equals("");
        }
        // With several trackers, paging continues while any one of them is unfinished. For
        // example, A done and B not done gives true; both done gives false.
        for(IncrementalLoadingTracker tracker : trackers) {
            if(!tracker.isDone()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onContextSwitched(IMyChartNowComponentAPI.MyChartNowSwitcherContext switcherContext) {
        // Records the new view, drops the loaded list, and refetches with refresh and isSwitching
        // set. That path keeps h2gAlertShown only when switching to the patient view.
        isEncounter = switcherContext == IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter;
        results = new ArrayList<>();
        updateAdapter();
        fetchResults(true, true);
    }

    /**
     * Binds the community banner once, with the theme's primary and accent colors. It then hides
     * the banner when h2gAlertShown is false. When the flag is true, it shows the out-of-date
     * warning or, if manage-account is enabled, opens the account screen instead. If the account
     * API is null while the flag is true, the banner's visibility is left as it was.
     */
    private void refreshH2gBanner() {
        IH2GManageMyAccountComponentAPI manageMyAccountComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HappyTogether, IH2GManageMyAccountComponentAPI.class);
        if (!communityRefreshBanner.isInitialized()) {
            IPETheme theme = getActiveContext().getOrganization().getTheme();
            communityRefreshBanner.bind(new ManageAccountBannerTapListener(this, manageMyAccountComponentAPI), theme.getPrimaryColor(), theme.getAccentColor());
        }
        if (h2gAlertShown) {
            if (manageMyAccountComponentAPI != null) {
                if (!manageMyAccountComponentAPI.isManageAccountEnabled()) {
                    communityRefreshBanner.setStatusText(getString(R.string.wp_test_results_activity_title).toLowerCase(), R.string.wp_community_organization_out_of_date_warning_testresult, CommunityDataSourceRefreshView.CommunityDataRefreshStatus.NORMAL);
                    communityRefreshBanner.setVisibility(View.VISIBLE);
                } else {
                    manageMyAccountComponentAPI.openUrl("47");
                    manageMyAccountComponentAPI.launchManageAccount(getContext());
                }
            }
        } else {
            communityRefreshBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches one page. With refresh set, it first resets cursors and state, hides the empty view,
     * and refreshes the community banner. Example: the first load from onViewCreated resets state,
     * clears h2gAlertShown and hides the banner. It then moves NOT_LOADED to IN_PROGRESS, shows
     * the loading view because results is empty, and sends request number 2.
     */
    private void fetchResults(boolean refresh, boolean isSwitching) {
        if(refresh) {
            resetState();
            emptyView.setVisibility(View.GONE);
            if (!isSwitching) {
                h2gAlertShown = false;
                refreshH2gBanner();
            } else if (isEncounter) {
                h2gAlertShown = false;
                refreshH2gBanner();
            } else {
                refreshH2gBanner();
            }
        }

        // Prevents a second request while one is outstanding, and any request once all pages are
        // loaded. Only a refresh, through resetState, lifts DONE.
        if(loadState == LoadState.IN_PROGRESS || loadState == LoadState.DONE) {
            return;
        }
        loadState = LoadState.IN_PROGRESS;
        // The loading view replaces the list only for the first page. Later pages keep the list
        // visible.
        if(isResultsEmpty()) {
            showLoading();
        }
        // Each listener is given the number of its own request. Once a newer request starts,
        // handleResponse discards replies that carry an older number.
        requestCounter ++;
        final int requestCounterFinal = requestCounter;
        // Three paths send the trackers array, snapshotted here. Only the plain patient path,
        // without happyTogetherEnabled and outside an encounter, pages through nextToken.
        if(happyTogetherEnabled) {
            if (isEncounter) {
                fetchEncounterResults(encounterContext, trackers.toArray(new IncrementalLoadingTracker[trackers.size()]), new TestResultsFetchListener(this, requestCounterFinal), new TestResultsFetchErrorListener(this));
            } else {
                fetchPatientResults(getActiveContext(), trackers.toArray(new IncrementalLoadingTracker[trackers.size()]), new TestResultsLoadListener(this, requestCounterFinal), new TestResultsLoadErrorListener(this));
            }
        } else {
            if (isEncounter) {
                fetchEncounterResults(encounterContext, trackers.toArray(new IncrementalLoadingTracker[trackers.size()]), new TestResultsRequestListener(this, requestCounterFinal), new TestResultsRequestErrorListener(this));
            } else {
                fetchPatientResultsByUrl(getActiveContext(), nextToken, new TestResultsUpdateListener(this, requestCounterFinal), new TestResultsUpdateErrorListener(this));
            }
        }
    }

    /**
     * Sends the encounter's CSN and UCI, both to the service factory and as request parameters,
     * together with the trackers and showExternal. Both identifiers stay null when the context has
     * no encounter. completeListener is handed to TestResultsInfoListener together with the
     * service rather than set directly.
     */
    private void fetchEncounterResults(final EncounterContext encounterContext, final IncrementalLoadingTracker[] trackers, final OnWebServiceCompleteListener<TestResultListResponse> completeListener, OnWebServiceErrorListener errorListener) {
        String encounterCSN = null;
        String encounterUCI = null;
        IPEEncounter encounter = encounterContext.getEncounter();
        if(encounter != null) {
            encounterCSN = encounter.getId();
            encounterUCI = encounter.getUniqueContactIdentifier();
        }

        WebService webService = (WebService) TestResultsWebServiceProvider.getInstance().createEncounterTestResultsService(encounterContext, trackers, true, encounterCSN, encounterUCI, true);
        webService.addParameter("NowEncounterCSN", encounterCSN)
                .addParameter("NowEncounterUCI", encounterUCI)
                .addParameter("nextLabMaps", trackers)
                .addParameter("showExternal", true)
                .setCompleteListener(new TestResultsInfoListener(this, webService, completeListener))
                .setErrorListener(errorListener)
                .run();
    }

    /**
     * Tracker-based request for the patient's results, with external results requested.
     * completeListener is handed to TestResultsExtendedInfoListener together with the service.
     */
    private void fetchPatientResults(final PatientContext patientContext, IncrementalLoadingTracker[] trackers, final OnWebServiceCompleteListener<TestResultListResponse> completeListener, OnWebServiceErrorListener errorListener) {
        WebService webService = (WebService) TestResultsWebServiceProvider.getInstance().createPatientTestResultsPagingService(patientContext, trackers, true, true);
        // Fetch the patient's tests
        webService.addParameter("nextLabMaps", trackers)
                .addParameter("showExternal", true)
                .setCompleteListener(new TestResultsExtendedInfoListener(this, webService, completeListener))
                .setErrorListener(errorListener)
                .run();
    }

    /**
     * Appends the cursor to the service URL. A blank cursor, as on the first page after
     * resetState, appends the literal text (null). The URL is changed only when the service is a
     * WebService; otherwise the request runs with its original URL.
     */
    private void fetchPatientResultsByUrl(final PatientContext patientContext, final String nextToken, final OnWebServiceCompleteListener<TestResultListResponse> completeListener, OnWebServiceErrorListener errorListener) {
        IWebService<TestResultListResponse> webService = TestResultsWebServiceProvider.getInstance().createPatientTestResultsService(patientContext)
                .setCompleteListener(completeListener)
                .setErrorListener(errorListener);
        if(webService instanceof WebService) {
            webService.setUrl(((WebService) webService).getUrl() + (StringUtils.isBlank(nextToken) ? "(null)" : nextToken));
        }
        // Fetch the patient's tests
        webService.run();
    }

    /**
     * Starts over: clears the list and adapter, then fetches with refresh set, which resets the
     * cursors and state. Each call issues a new request number.
     */
    final void reload() {
        results = new ArrayList<>();
        updateAdapter();
        loadResults(true);
    }

    /**
     * Never marks the call as a context switch, so a refresh here always clears h2gAlertShown.
     */
    private void loadResults(boolean reload) {
        fetchResults(reload, false);
    }

    /**
     * Chooses the interconnect URL in this order: the encounter's URL in the encounter view, the
     * patient's URL in the patient view, otherwise an empty string. The adapter is null when
     * setupRecycler returned early, and then nothing is pushed.
     */
    private void updateAdapter() {
        recyclerView.setVisibility(View.VISIBLE);
        String interconnectURL = isEncounter && encounterContext.getEncounter() != null ? encounterContext.getEncounter().getUrl(UrlType.Interconnect) : !isEncounter && getActiveContext().getPatient() != null ? getActiveContext().getPatient().getUrl(UrlType.Interconnect) : "";

        if(adapter != null) {
            // postText is passed only in DONE, so it appears once the last page is in.
            adapter.updateItems(
                    preText,
                    loadState == LoadState.DONE ? postText : null,
                    results,
                    loadState == LoadState.IN_PROGRESS || loadState == LoadState.PARTIALLY_DONE,
                    interconnectURL);
        }
    }


    /**
     * Applies one page. It updates the cursors and loadState, refreshes the community banner at
     * most once per load, appends the tests, and shows either the list or the empty view. Replies
     * that arrive after the fragment is detached are dropped as well.
     */
    void handleResponse(TestResultListResponse response, int requestNumber) {
        // Ignore responses to outdated requests
        if(requestNumber != requestCounter || getContext() == null) {
            return;
        }

        showResults();
        // Stored on every reply, though only the nextToken paging path reads it.
        nextToken = response.getNextLabLink();

        if(usesTrackers()) {
            trackers = Arrays.asList(response.getIncrementalLoadingTrackers());
            // Example: trackers A done and B pending give PARTIALLY_DONE. A single tracker with an
            // empty next item id gives DONE.
            loadState = hasMorePages() ? LoadState.PARTIALLY_DONE : LoadState.DONE;
        } else {
            trackers = new ArrayList<>();
            loadState = nextToken.equals("") ? LoadState.DONE : LoadState.PARTIALLY_DONE;
        }

        TestResult[] tests = response.getTestList();
        // Encounter replies never refresh the community banner here. For patient replies, the
        // refresh happens on the first reply that reports isLoaded while h2gAlertShown is false.
        boolean isSingleServiceCall = isEncounter;
        if (!isSingleServiceCall && !h2gAlertShown && response.isLoaded()) {
            h2gAlertShown = true;
            refreshH2gBanner();
        }

        List<TestResult> testList = Arrays.asList(tests);
        results.addAll(testList);
        // The adapter is updated only when results is not empty. An empty first page leaves the
        // list as it was and shows the empty view.
        if (results.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            updateAdapter();
        }

        showH2gBanner(response.getOrganizations());
    }

    /**
     * Returns the organizations from the given list whose id does not belong to a tracker marked
     * done. The result is empty when the input is empty or there are no trackers. Example: the
     * list holds X and Y, X's tracker is done and Y's is not, so the result is Y only.
     */
    private List<PEOrganizationInfo> filterUnloadedOrganizations(List<PEOrganizationInfo> organizationsMissingData) {
        List<PEOrganizationInfo> results = new ArrayList<>();
        if(organizationsMissingData == null || organizationsMissingData.size() == 0) {
            return results;
        }

        if(trackers.size() == 0) {
            return results;
        }

        HashSet<String> uniqueLoadedIds = new HashSet<>();
        for (IncrementalLoadingTracker tracker : trackers) {
            if (tracker.isDone()) {
                uniqueLoadedIds.add(tracker.getOrganization().getOrganizationID());
            }
        }

        for(PEOrganizationInfo possibleMissingOrganization : organizationsMissingData) {
            if(!uniqueLoadedIds.contains(possibleMissingOrganization.getOrganizationID())) {
                results.add(possibleMissingOrganization);
            }
        }
        return results;
    }

    /**
     * Shows the error banner only when some listed organization is still unloaded. Once shown, it
     * stays visible until resetState hides it on the next refresh. The click listener receives
     * organizationsMissingData as passed in, not the filtered list.
     */
    private void showH2gBanner(List<PEOrganizationInfo> organizationsMissingData) {
        List<PEOrganizationInfo> providers = filterUnloadedOrganizations(organizationsMissingData);
        if (providers.size() == 0) {
            return;
        }

        h2gErrorBanner.setVisibility(View.VISIBLE);

        TextView textView = h2gErrorBanner.findViewById(R.id.wp_testresults_h2g_error_banner);
        textView.setText(getString(R.string.wp_test_results_h2g_error));
        h2gErrorBanner.setOnClickListener(new H2GErrorPopupClickListener(this, organizationsMissingData));
        // In right-to-left layouts the text is aligned to the end, by gravity.
        if (getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            textView.setGravity(Gravity.END);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
    }

    /**
     * Registered for two community broadcast actions in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver connectionReceiver = new CommunityUpdateReceiver(this);

    /**
     * Stores the encounter context under its own key. getActiveContext later also uses it as the
     * patient context.
     */
    public static TestResultsFragment newInstance(EncounterContext encounterContext, String activityTitle) {
        TestResultsFragment testResultsFragment = new TestResultsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        bundle.putString(KEY_ACTIVITY_TITLE, activityTitle);
        testResultsFragment.setArguments(bundle);
        return testResultsFragment;
    }

    public static TestResultsFragment newInstance(PatientContext patientContext, String activityTitle) {
        TestResultsFragment testResultsFragment = new TestResultsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        bundle.putString(KEY_ACTIVITY_TITLE, activityTitle);
        testResultsFragment.setArguments(bundle);
        return testResultsFragment;
    }

    /**
     * The host is optional. updateTitle falls back to the activity title when the context is not
     * an IComponentHost.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof IComponentHost) {
            componentHost = (IComponentHost) context;
        }
    }

    /**
     * When the arguments carry no context, the method returns early, leaving the feature flag,
     * title and broadcast receiver unset. isEncounter starts from the type of the passed context,
     * and the switcher may change it later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PatientContext patientContext = getActiveContext();

        if(patientContext == null) {
            return;
        }

        isEncounter = patientContext instanceof EncounterContext;

        if (getArguments() != null && getArguments().containsKey(KEY_ACTIVITY_TITLE)) {
            activityTitle = getArguments().getString(KEY_ACTIVITY_TITLE);
        }

        IPEOrganization organization = patientContext.getOrganization();
        if (organization != null) {
            happyTogetherEnabled = organization.supportsFeature(SupportedFeature.HAPPY_TOGETHER);
        }
        // Registration needs a Context. onDestroy unregisters only when a Context is still
        // available there.
        if(getContext() != null) {
            IntentFilter broadcastIntentFilter = new IntentFilter();
            broadcastIntentFilter.addAction("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE");
            broadcastIntentFilter.addAction("epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectionReceiver, broadcastIntentFilter);
        }
    }

    /**
     * The recycler must be found before setupRecycler runs. The community banner is bound, and
     * hidden while h2gAlertShown is false, before the error banner is looked up and hidden.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.wp_testresults_list_fragment, container, false);

        IPETheme theme = null;
        if(getActiveContext() != null && getActiveContext().getOrganization() != null) {
            theme = getActiveContext().getOrganization().getTheme();
            rootView.setBackgroundColor(theme.getBannerColor());
        }

        recyclerView = rootView.findViewById(R.id.wp_testreults_recyclerview);
        recyclerView.setVisibility(View.GONE);

        setupRecycler(theme);

        emptyView = rootView.findViewById(R.id.wp_testresults_empty_view);
        emptyView.setText(R.string.wp_test_results_no_data);
        emptyView.setVisibility(View.GONE);

        loadingView = rootView.findViewById(R.id.wp_testresults_loading);

        switcherLayout = rootView.findViewById(R.id.wp_testresults_parent_fragment_switcher_layout);

        communityRefreshBanner = rootView.findViewById(R.id.wp_h2g_refresh_banner);
        refreshH2gBanner();
        h2gErrorBanner = rootView.findViewById(R.id.wp_testresults_h2g_error_banner_container);
        h2gErrorBanner.setVisibility(View.GONE);

        // Fetch activity title and pre/post text if available
        IPEOrganization organization = getActiveContext().getOrganization();
        if (organization != null) {
            preText = organization.getCustomString(
                    getActivity(),
                    IPEOrganization.OrganizationCustomString.TestResultsPreText
            );
            postText = organization.getCustomString(
                    getActivity(),
                    IPEOrganization.OrganizationCustomString.TestResultsPostText
            );

            if (!isEncounter) {
                activityTitle = organization.getCustomString(
                        getActivity(),
                        IPEOrganization.OrganizationCustomString.TestResults
                );
            }

        }

        // If no title is available, use the default
        if (StringUtils.isBlank(activityTitle)) {
            activityTitle = getString(R.string.wp_test_results_activity_title);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = getContext();
        if(context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(connectionReceiver);
        }
    }

    /**
     * Reapplies the title and pushes the current list, so changes made while paused become
     * visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateTitle();

        updateAdapter();
    }

    private void updateTitle() {
        if (componentHost != null) {
            componentHost.setTitleText(activityTitle);
        } else if (getActivity() != null) {
            getActivity().setTitle(activityTitle);
        }
    }

    /**
     * The switcher is requested only when an encounter context exists; otherwise its layout is
     * hidden. onContextSwitched already sends a request. The loadResults call below then resets
     * state and sends a newer one, so only the newer request's reply is applied.
     */
    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        if (encounterContext != null) {
            IMyChartNowComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
            if (api != null) {
                switcher = api.getSwitcher(encounterContext, "WB_RESULTS");
                if (switcher != null) {
                    showSwitcherFragment();
                    onContextSwitched(switcher.getSwitcherContext());
                }
            }
        } else {
            switcherLayout.setVisibility(View.GONE);
        }
        results = new ArrayList<>();
        loadResults(true);

    }

    /**
     * Helper method to configure the recycler
     */
    private void setupRecycler(IPETheme theme) {
        if(getContext() == null || getActiveContext() == null) {
            return;
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        String interconnectURL = isEncounter && encounterContext.getEncounter() != null ? encounterContext.getEncounter().getUrl(UrlType.Interconnect) : "";
        // The lab details link is enabled only when the patient has the LABDETAILS access.
        boolean isLabDetailsLinkEnabled = getActiveContext().getPatient() != null && getActiveContext().getPatient().hasAccessTo("LABDETAILS");
        adapter = new TestResultsAdapter(getActiveContext(), encounterContext, new ArrayList<TestResult>(), interconnectURL, isLabDetailsLinkEnabled, activityTitle);

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL));

        adapter.setListener(this);

        if(theme != null) {
            recyclerView.setBackgroundColor(theme.getBannerColor());
        }
    }


    /**
     * Opens the data source dialog for the tapped result's own organization, titled with the
     * result's name. Nothing is shown when there is no fragment manager.
     */
    @Override
    public void onTestResultClick(TestResult testResult) {
        List<PEOrganizationInfo> organizationInfos = new ArrayList<>();
        organizationInfos.add (testResult.getOrganization().toPEOrganizationInfo());
        DialogFragment h2GDataSourceFragment = H2GDataSourceFragment.newInstance(organizationInfos, testResult.getName(), true);
        FragmentManager fm = getFragmentManager();

        if(fm != null) {
            h2GDataSourceFragment.show(fm, TAG_FRAGMENT_TEST_RESULTS_H2G_ORG_ALERT);
        }
    }

    /**
     * Shows the given text in an alert with an OK button, using the organization context from
     * ContextProvider.
     */
    @Override
    public void onShowMoreClick(String text) {
        AlertUtil.AlertDialogFragment h2gAlertDialogFragment = AlertUtil.createAlertDialogFragment(ContextProvider.getInstance().getOrganizationContext(), null, text, true);
        h2gAlertDialogFragment.setOkButton(getContext(), null);
        FragmentManager fm = getFragmentManager();
        if(fm != null) {
            h2gAlertDialogFragment.show(fm, null);
        }
    }

    /**
     * Requests the next page without a refresh. The loadState guard in fetchResults ignores this
     * while a request is running or all pages are loaded.
     */
    @Override
    public void onLastItemReached() {
        loadResults(false);
    }
}
