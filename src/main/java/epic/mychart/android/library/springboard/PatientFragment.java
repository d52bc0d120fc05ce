/*
 * Hosts one patient's page: a scroll view with a loading container and a content layout, into
 * which child fragments for goals, care team, activities, campaigns and a component-supplied
 * activities view are added. Loading starts once the fragment is both resumed and visible. When
 * the patient has a birth date, activity URLs are first fetched from the component API. Then, if
 * clinical info or campaigns are enabled, PatientTabsRefresher loads the rest, and updateData
 * applies it in one child transaction. Child fragments are looked up by patient-indexed tags
 * before new ones are created, and the asynchronous listeners hold the fragment weakly, ignoring
 * results once it is gone or detached.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.campaigns.CampaignCard;
import epic.mychart.android.library.campaigns.CampaignService;
import epic.mychart.android.library.campaigns.PatientCampaignsFragment;
import epic.mychart.android.library.clinical.ClinicalInfoService;
import epic.mychart.android.library.clinical.Goal;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

/**
 * Shows a patient's goals, care team, activities and campaigns.
 */
public class PatientFragment extends MyChartFragment implements PatientCampaignsFragment.CampaignsDismissedListener {
    /**
     * Argument key for the PatientAccess set by newInstance and read in onCreate.
     */
    private final static String ARG_PATIENT = ".springboard.WPPatientFragment#_patient";
    /**
     * Child fragment tag prefixes; each is joined with the patient index to form the tag used both
     * to add a child and to find it again later.
     */
    private static final String GOALS_FRAGMENT = ".springboard.WPPatientFragment#_goalsFragment";
    private static final String ACTIVITIES_FRAGMENT = ".springboard.WPPatientFragment#_activitiesFragment";
    private static final String CAREPATHWAYS_FRAGMENT = ".springboard.WPPatientFragment#_careTeamFragment";
    private static final String CAMPAIGNS_FRAGMENT = ".springboard.WPPatientFragment#_campaignsFragment";

    /**
     * Toggled against loadingContainer by showContent and showLoading; both fields are set in
     * onCreateView, which has to run before either toggle.
     */
    private LinearLayout contentLayout;
    private View loadingContainer;
    /**
     * Cached child fragments; each is filled from the child fragment manager by tag before a new
     * instance is created.
     */
    private GoalsFragment goalsFragment;
    private CareTeam careTeamFragment;
    private ActivitiesFragment activitiesFragment;
    private PatientCampaignsFragment campaignsFragment;
    private ScrollView scrollView;
    private ViewGroup rootView;
    /**
     * Fragment supplied by the component API for the activities view; stays null when no such API
     * is registered.
     */
    private Fragment myChartNowFragment;
    /**
     * Patient shown here, read from the arguments in onCreate; its index suffixes the child tags
     * and its birth date turns on the component API path.
     */
    private PatientAccess patientAccess;

    private static final String MY_CHART_NOW_FRAGMENT = ".springboard.WPPatientFragment#_myChartNowFragment";

    /**
     * Signals to the Campaigns Fragment that the campaigns have changed.
     */
    final void onCampaignsChanged() {
        // Audits only when the campaigns child exists and is attached.
        if (campaignsFragment != null && campaignsFragment.isAdded()) {
            campaignsFragment.auditViewedCampaigns();
        }
    }

    private void showContent(){
        contentLayout.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
    }

    private void loadContent() {
        // contentLayout is null until onCreateView runs, so an earlier call does nothing. A blank
        // birth date skips the component API and goes straight to the data refresh with no
        // activity URLs.
        if(contentLayout != null) {
            final boolean isMyChartNowEnabled = !StringUtils.isBlank(patientAccess.getBirthDate());
            if (isMyChartNowEnabled) {
                loadActivities(contentLayout);
            } else {
                addActivitiesSection(contentLayout, null);
            }
        }
    }

    private void showLoading(){
        contentLayout.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
    }

    private void displayActivities(List<String> activityUrls) {
        addActivitiesSection(contentLayout, activityUrls);
    }

    /**
     * The toast needs a context, which is null once the fragment is detached. The activities
     * section is still added with no URLs, so loading carries on after an error.
     */
    private void showActivitiesError(@StringRes int errorMsgRes) {
        Context context = getContext();
        if (context != null) {
            ToastUtil.makeText(context, errorMsgRes, Toast.LENGTH_SHORT).show();
        }
        addActivitiesSection(contentLayout, null);
    }

    /**
     * Show a message when the server is non-PRD.
     */
    public void showNonPrdWarning() {
        // Does nothing before the view exists, or when the layout has no warning view.
        if (getView() == null) {
            return;
        }
        View warningView = getView().findViewById(R.id.wp_spr_non_prd_warning);
        if (warningView != null) {
            warningView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAllCampaignsDismissed() {
        // Removes the campaigns child once it reports that every campaign has been dismissed.
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.remove(campaignsFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Reads the patient stored by newInstance; the rest of the fragment relies on this field
        // being set.
        patientAccess = (PatientAccess)args.getParcelable(ARG_PATIENT);

        // Declares that this fragment contributes items to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup)inflater.inflate(R.layout.wp_spr_patient_fragment, container, false);
        // The background takes the server color held in the session.
        rootView.setBackgroundColor(Session.getServerColor9());
        contentLayout = rootView.findViewById(R.id.wp_fragment_pt_linearlayout);
        loadingContainer = rootView.findViewById(R.id.Loading_Container);
        scrollView = rootView.findViewById(R.id.wp_fragment_pt_scrollview);
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        // PreLoginController is notified on every scroll change of the scroll view.
        observer.addOnScrollChangedListener(new PreLoginController(this));
        // Content starts visible; showLoading hides it once a load begins.
        showContent();

        // Has to follow the rootView assignment, because the runnable is built with rootView.
        scheduleScrollReset(container);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setUserVisibleHint, this loads only when the fragment is both resumed and
        // visible, whichever of the two happens last. A fragment resumed while hidden waits until
        // its hint turns true, and each resume while visible loads again.
        if (getUserVisibleHint()) {
            loadContent();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            loadContent();
        }
    }

    /**
     * Creates a new instance of this fragment and places the data in the fragment arguments bundle.
     *
     * @param patientAccess the PatientAccess object for the patient
     * @return A new instance of fragment PatientFragment.
     */
    public static PatientFragment newInstance(PatientAccess patientAccess) {
        PatientFragment fragment = new PatientFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PATIENT, patientAccess);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadActivities(LinearLayout layout) {
        // Looks up the component registered under ComponentAPIKey.MyChartNow; with none
        // registered, the URL step is skipped and the data refresh runs without URLs.
        IMyChartNowComponentAPI componentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        if (componentAPI == null) {
            addActivitiesSection(layout, null);
        } else {
            // Loading stays visible until the listener's result reaches addActivitiesSection,
            // which leads on to updateData or showContent.
            showLoading();
            componentAPI.loadActivities(ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), patientAccess),
                    new MyChartNowListener(this));
        }
    }

    /**
     * Adds or refreshes the child fragments for the given data.
     */
    private void applyData(@Nullable List<Goal> goals, @Nullable List<Provider> providers,
                           @Nullable List<CampaignCard> campaigns, @Nullable List<OrganizationInfo> organizations,
                           @NonNull FragmentManager fm, @NonNull FragmentTransaction transaction,
                           @NonNull LinearLayout layout, @Nullable List<String> myChartNowActivityUrls,
                           boolean checkPreviousFragments) {
        // Add non-PRD warning.
        if (Session.isNonProductionWarningShown()) {
            showNonPrdWarning();
        }

        // This birth-date test decides whether the component's fragment is added.
        final boolean isMyChartNowEnabled = !TextHelper.isNullOrEmpty(patientAccess.getBirthDate());

        // Add the my chart now icon view, if it is enabled.
        if (isMyChartNowEnabled) {
            addMyChartNowFragment(fm, transaction);
        }


        // GOALS: proceed with displaying goals if they are non-null.
        if (goals != null && providers != null) {
            // Goals and care team are touched only when both lists are present, so a null
            // providers list also skips the goals.
            addGoalsSection(goals, layout, fm, transaction);
            addCareTeamSection(providers, organizations, layout, fm, transaction, checkPreviousFragments);
        }

        // The activities child is added on every call, whatever data arrived.
        addActivitiesFragment(layout, fm, transaction, myChartNowActivityUrls);

        // CAMPAIGNS: proceed with displaying the cards if they are non-null.
        if (campaigns != null) {
            addCampaignsSection(campaigns, layout, fm, transaction, checkPreviousFragments);
        }

        // Commits only when some add, replace or remove was queued. The state-loss variant lets
        // the commit go through even after state has been saved. executePendingTransactions
        // applies it at once, so isAdded checks on the next call see the new children.
        if (!transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    /**
     * When clinical info or campaigns are enabled, this hands off to PatientTabsRefresher, whose
     * DataLoadedListener later calls updateData with these same URLs. Otherwise it adds only the
     * activities section and shows the content right away.
     */
    private void addActivitiesSection(@NonNull LinearLayout layout, @Nullable List<String> activityUrls) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (ClinicalInfoService.isClinicalInfoEnabled() || CampaignService.isCampaignsEnabled()) {
            showLoading();
            PatientTabsRefresher.refresh(patientAccess.getIndex(), activityUrls,
                    new DataLoadedListener(this, activityUrls));
        } else {
            addActivitiesFragment(layout, fm, transaction, activityUrls);
            transaction.commitAllowingStateLoss();
            showContent();
        }
    }

    private void scheduleScrollReset(ViewGroup container) {
        // Computation required to scroll view to very top upon first load.
        new Handler().postDelayed(new ScrollResetRunnable(this,  container, rootView), 100L);
    }

    private void addMyChartNowFragment(@NonNull FragmentManager fm, @NonNull FragmentTransaction fragmentTransaction) {
        // Tries the cached field first, then a fragment found under the patient-indexed tag, and
        // only then asks the component API for a new one.
        if (myChartNowFragment == null) {
            myChartNowFragment = fm.findFragmentByTag(MY_CHART_NOW_FRAGMENT + patientAccess.getIndex());
        }
        if (myChartNowFragment == null) {
            IMyChartNowComponentAPI componentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
            if (componentAPI != null) {
                myChartNowFragment = componentAPI.getActivitiesFragment(
                        ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), patientAccess));
            }
        }
        // Queued only when not yet attached, so repeated updateData calls do not add it twice.
        if (myChartNowFragment != null && !myChartNowFragment.isAdded()) {
            fragmentTransaction.add(R.id.wp_fragment_mychart_now, myChartNowFragment,
                    MY_CHART_NOW_FRAGMENT + patientAccess.getIndex());
        }
    }

    @SuppressWarnings("UnusedParameters")
    private void addGoalsSection (@NonNull Collection<Goal> goals,
                                  @NonNull LinearLayout layout,
                                  @NonNull FragmentManager fm,
                                  @NonNull FragmentTransaction fragmentTransaction) {
        // Check FM for instantiated Fragments for goals, in case of activity recreation.
        if (goals.size() > 0) {
            // An empty goals list leaves any existing goals child as it is. An existing child is
            // reused without change, and only a newly created one receives this list.
            if (goalsFragment == null) {
                goalsFragment = (GoalsFragment)fm.findFragmentByTag(GOALS_FRAGMENT + patientAccess.getIndex());
            }
            if (goalsFragment == null) {
                goalsFragment = GoalsFragment.newInstance(goals);
            }
            // FragmentTransaction: Add Fragments to their corresponding view placeholders.
            if (!goalsFragment.isAdded()) {
                fragmentTransaction.add(R.id.wp_fragment_pt_goals, goalsFragment,
                        GOALS_FRAGMENT + patientAccess.getIndex());
            }
        }
    }

    private void addCareTeamSection(@NonNull Collection<Provider> providers,
                                    @Nullable List<OrganizationInfo> orgInfo,
                                    @NonNull LinearLayout layout,
                                    @NonNull FragmentManager fm,
                                    @NonNull FragmentTransaction fragmentTransaction,
                                    boolean forcesReplace) {
        // Check FM for instantiated Fragment for care team, in case of activity recreation.
        if (careTeamFragment == null) {
            careTeamFragment = (CareTeam) fm.findFragmentByTag(CAREPATHWAYS_FRAGMENT + patientAccess.getIndex());
        }
        // With providers present and forcesReplace false, an existing child is kept and queued for
        // adding only if it is detached. With forcesReplace true and an existing child, a new one
        // built from the new lists replaces it. With no providers, an existing child is removed.
        if (providers.size() > 0) {
            if (careTeamFragment == null || !forcesReplace) {
                if (careTeamFragment == null) {
                    careTeamFragment = CareTeam.newInstance(providers, orgInfo);
                }
                // FragmentTransaction: Add Fragments to their corresponding view placeholders.
                if (!careTeamFragment.isAdded()) {
                    fragmentTransaction.add(R.id.wp_fragment_pt_careteam, careTeamFragment,
                            CAREPATHWAYS_FRAGMENT + patientAccess.getIndex());
                }
            }
            else {
                careTeamFragment = CareTeam.newInstance(providers, orgInfo);
                fragmentTransaction.replace(R.id.wp_fragment_pt_careteam, careTeamFragment,
                        CAREPATHWAYS_FRAGMENT + patientAccess.getIndex());
            }
        }
        else {
            if (careTeamFragment != null) {
                fragmentTransaction.remove(careTeamFragment);
            }
        }
    }

    @SuppressWarnings("UnusedParameters")
    private void addActivitiesFragment(@NonNull LinearLayout layout,
                                       @NonNull FragmentManager fm,
                                       @NonNull FragmentTransaction fragmentTransaction,
                                       @Nullable List<String> myChartNowActivityUrls) {
        // Reused when cached or found by tag; only a newly created instance receives the URL list.
        if (activitiesFragment == null) {
            activitiesFragment = (ActivitiesFragment)fm.findFragmentByTag(ACTIVITIES_FRAGMENT + patientAccess.getIndex());
        }
        if (activitiesFragment == null) {
            activitiesFragment = ActivitiesFragment.newInstance(patientAccess, myChartNowActivityUrls);
        }
        if (!activitiesFragment.isAdded()) {
            fragmentTransaction.add(R.id.wp_fragment_pt_activities, activitiesFragment,
                    ACTIVITIES_FRAGMENT + patientAccess.getIndex());
        }
    }

    @SuppressWarnings("UnusedParameters")
    private void addCampaignsSection(@NonNull List<CampaignCard> campaigns,
                                     @NonNull LinearLayout layout,
                                     @NonNull FragmentManager fm,
                                     @NonNull FragmentTransaction fragmentTransaction,
                                     boolean forcesReplace) {
        // Do not allow the fragment to be added if we have no displayable campaigns.
        if (campaigns.isEmpty()) {
            return;
        }

        String tag = CAMPAIGNS_FRAGMENT + patientAccess.getIndex();
        if (campaignsFragment == null) {
            campaignsFragment = (PatientCampaignsFragment)fm.findFragmentByTag(tag);
            // Reset the dismissed listener if we were using the old fragment.
            if (campaignsFragment != null) {
                // Setting the listener here means onAllCampaignsDismissed reaches this instance,
                // not only the instance that first set it.
                campaignsFragment.setDismissedListener(this);
            }
        }

        // If we don't have a campaigns fragment already, or a replacement is forced, make a new fragment.
        if (campaignsFragment == null || forcesReplace) {
            // With forcesReplace, a fresh child is built from the new list even when one exists.
            // The fresh child is not added yet, so the replace below swaps it into the container.
            campaignsFragment = PatientCampaignsFragment.newInstance(patientAccess, campaigns);
            campaignsFragment.setDismissedListener(this);
        }

        if (!campaignsFragment.isAdded()) {
            // Using replace rather than add clears whatever fragment already sits in the campaigns
            // container.
            fragmentTransaction.replace(R.id.wp_fragment_pt_campaigns, campaignsFragment, tag);
        }
    }

    /**
     * Entry point for loaded data: shows the content and applies every section in one transaction
     * on the child fragment manager. checkPreviousFragments is passed on as forcesReplace to the
     * care team and campaigns sections.
     */
    public void updateData(@Nullable List<Goal> goals, @Nullable List<Provider> providers,
                           @Nullable List<CampaignCard> campaigns, @Nullable List<OrganizationInfo> organizations,
                           @Nullable List<String> myChartNowActivityUrls, boolean checkPreviousFragments) {
        showContent();
        FragmentManager fm = getChildFragmentManager();
        applyData(goals, providers, campaigns, organizations, fm, fm.beginTransaction(),
                contentLayout, myChartNowActivityUrls, checkPreviousFragments);
    }

    /**
     * Receives the component API's activity URLs or error. The weak reference keeps a pending load
     * from holding on to the fragment, and results are dropped once it is gone or detached.
     */
    private static class MyChartNowListener implements IMyChartNowComponentAPI.OnMyChartNowActivitiesLoaded {

        private final WeakReference<PatientFragment> ownerRef;

        MyChartNowListener(PatientFragment fragment) {
            ownerRef = new WeakReference<>(fragment);
        }

        @Override
        public void myChartNowActivitiesError(@StringRes int errorMsgRes) {
            PatientFragment fragment = ownerRef.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.showActivitiesError(errorMsgRes);
            }
        }

        @Override
        public void myChartNowActivitiesLoaded(@Nullable List<String> activityUrls) {
            PatientFragment fragment = ownerRef.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.displayActivities(activityUrls);
            }
        }
    }

    /**
     * Passes refreshed data on to updateData, together with the activity URLs captured when the
     * refresh started.
     */
    private static class DataLoadedListener implements PatientTabsRefresher.RefreshListener {

        private final WeakReference<PatientFragment> ownerRef;
        private final List<String> pendingActivities;

        DataLoadedListener(PatientFragment owner, List<String> activities) {
            ownerRef = new WeakReference<>(owner);
            pendingActivities = activities;
        }

        @Override
        public void onDataLoaded(@Nullable List<Goal> goals, @Nullable List<Provider> providers,
                                 @Nullable List<CampaignCard> campaigns,
                                 @Nullable List<OrganizationInfo> organizations,
                                 boolean shouldCheckPrevious) {
            PatientFragment owner = ownerRef.get();
            // Results are dropped once the owner is gone or no longer added.
            if (owner != null && owner.isAdded()) {
                owner.updateData(goals, providers, campaigns, organizations, pendingActivities, shouldCheckPrevious);
            }
        }
    }
}
