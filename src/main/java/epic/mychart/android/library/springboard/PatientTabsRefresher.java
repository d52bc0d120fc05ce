/*
 * Decides whether a patient tab's data is out of date and gathers its reload. refresh() bumps a
 * global counter, refreshCount, to mark every tab out of date at once. loadedAt remembers the
 * counter's value at each tab's last load, and refreshPatient marks a single tab out of date.
 * refresh(patientIndex, ...) compares the two, fires the enabled service requests with one
 * TabDataLoad as their shared callback, and that object calls the listener once its pending count
 * reaches zero. All of this state is static and shared by every caller.
 */
package epic.mychart.android.library.springboard;

import android.util.SparseIntArray;

import androidx.annotation.Nullable;

import epic.mychart.android.library.campaigns.CampaignCard;
import epic.mychart.android.library.campaigns.CampaignService;
import epic.mychart.android.library.clinical.ClinicalInfoService;
import epic.mychart.android.library.clinical.Goal;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;

import java.util.List;

/**
 * Reloads the data shown on the patient tabs (goals, care team, campaigns, organizations).
 */
public final class PatientTabsRefresher
{
    private PatientTabsRefresher() {}

    public interface RefreshListener
    {
        void onDataLoaded(@Nullable List<Goal> goals, @Nullable List<Provider> providers,
                          @Nullable List<CampaignCard> campaigns,
                          @Nullable List<OrganizationInfo> organizations,
                          boolean shouldCheckPrevious);
    }

    /**
     * Starts at 0 and is only compared for equality, so its value matters only as a change marker.
     */
    private static int refreshCount;

    /**
     * The refresh count at which each patient's tab (by patient index) was last loaded; -1 when it
     * was marked out of date by itself.
     */
    private static final SparseIntArray loadedAt = new SparseIntArray();

    /**
     * Marks the data of every patient tab out of date, e.g. after a new login.
     */
    public static void refresh()
    {
        refreshCount++;
    }

    /**
     * Marks the data of one patient's tab out of date, e.g. after its campaigns changed.
     */
    public static void refreshPatient(int patientIndex)
    {
        // A tab that was never loaded is left alone, since its first load has nothing to replace
        // anyway.
        if (loadedAt.indexOfKey(patientIndex) >= 0) {
            loadedAt.put(patientIndex, -1);
        }
    }

    /**
     * Loads the goals and care team (when clinical info is enabled) and the campaigns (when
     * campaigns are enabled) of a patient, and hands them to the listener once every request has
     * answered; a failed or skipped part is passed as null. shouldCheckPrevious tells whether the
     * tab was loaded before and marked out of date since, so its sections must be replaced.
     */
    public static void refresh(int patientIndex, @Nullable List<String> activityUrls, RefreshListener listener)
    {
        boolean loadedBefore = loadedAt.indexOfKey(patientIndex) >= 0;
        // Example: a tab loads at count 0, and then refresh() raises the count to 1; the next load
        // finds 0 != 1 and passes true. A stored -1 from refreshPatient also differs from the
        // count, which starts at 0 and only grows.
        boolean shouldCheckPrevious = loadedBefore && loadedAt.get(patientIndex) != refreshCount;
        // The count is recorded before the requests go out, so a later call for the same tab sees
        // it as current.
        loadedAt.put(patientIndex, refreshCount);

        boolean clinical = ClinicalInfoService.isClinicalInfoEnabled();
        boolean campaigns = CampaignService.isCampaignsEnabled();
        // One answer is expected per request: goals and care team count as two, campaigns as one.
        TabDataLoad load = new TabDataLoad(listener, shouldCheckPrevious, (clinical ? 2 : 0) + (campaigns ? 1 : 0));
        if (clinical) {
            ClinicalInfoService.requestGoalsPage(patientIndex, null, load);
            ClinicalInfoService.requestCareTeamPage(patientIndex, load);
        }
        if (campaigns) {
            CampaignService.loadCampaigns(patientIndex, load);
        }
        // Covers the case where nothing is enabled: pending starts at 0, and the listener gets all
        // nulls right away.
        load.finishIfDone();
    }

    /**
     * Collects the answers of one tab's requests.
     */
    private static class TabDataLoad implements ClinicalInfoService.GoalsCallback,
            ClinicalInfoService.CareTeamCallback, CampaignService.CampaignCardsCallback
    {
        private final RefreshListener listener;
        private final boolean shouldCheckPrevious;
        private int pending;
        private List<Goal> goals;
        private List<Provider> providers;
        private List<OrganizationInfo> organizations;
        private List<CampaignCard> campaigns;

        TabDataLoad(RefreshListener listener, boolean shouldCheckPrevious, int pending) {
            this.listener = listener;
            this.shouldCheckPrevious = shouldCheckPrevious;
            this.pending = pending;
        }

        /**
         * With a null listener, the count still falls but nothing is delivered.
         */
        void finishIfDone() {
            if (pending == 0 && listener != null) {
                listener.onDataLoaded(goals, providers, campaigns, organizations, shouldCheckPrevious);
            }
        }

        /**
         * Every success and failure callback calls this once, so pending reaches 0 only after each
         * request has answered. Example: with clinical info on and campaigns off, pending starts
         * at 2. Goals arriving leave 1, and a failed care team call brings 0 and delivers the
         * goals with null providers, organizations and campaigns.
         */
        private void answered() {
            pending--;
            finishIfDone();
        }

        @Override
        public void onGetGoals(List<Goal> goalList, boolean isSharingNotesEnabled) {
            goals = goalList;
            answered();
        }

        @Override
        public void onNotGetGoals() {
            answered();
        }

        @Override
        public void onGetCareTeam(List<Provider> careTeamList, List<OrganizationInfo> orgDict) {
            providers = careTeamList;
            organizations = orgDict;
            answered();
        }

        @Override
        public void onNotGetCareTeam() {
            answered();
        }

        @Override
        public void onLoadCampaignsCompleted(List<CampaignCard> cardList) {
            campaigns = cardList;
            answered();
        }

        @Override
        public void onLoadCampaignsFailed() {
            answered();
        }
    }
}
