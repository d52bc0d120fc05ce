package epic.mychart.android.library.springboard;

import androidx.annotation.Nullable;

import epic.mychart.android.library.campaigns.CampaignCard;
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

    private static int refreshCount;

    /**
     * Marks the data of every patient tab out of date, e.g. after a new login.
     */
    public static void refresh()
    {
        refreshCount++;
    }
}
