package epic.mychart.android.library.healthadvisories;

import epic.mychart.android.library.customobjects.ServerResponse;

import java.util.List;

/**
 * Passes advisory results and errors on to HealthAdvisoriesActivity.
 */
class HealthAdvisoriesCallback implements HealthAdvisoryService.HealthAdvisoriesListener
{
    final HealthAdvisoriesActivity activity;

    HealthAdvisoriesCallback(HealthAdvisoriesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onHealthAdvisories(List<HealthAdvisory> advisoryList)
    {
        // Order matters: the advisories are categorised, then the display list is built, then the
        // recycler view is set up. loadedFromCache is set before displayData, so that method
        // can see it.
        activity.categorizeAdvisories(advisoryList);
        activity.buildDisplayList();
        activity.setupRecyclerView();
        activity.loadedFromCache = true;
        activity.displayData();
    }

    @Override
    public void onError(ServerResponse error)
    {
        activity.showErrorResult(error, true);
    }
}
