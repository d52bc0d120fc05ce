package epic.mychart.android.library.billing;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

class BillingActivityCallback implements ResponseListener<BillingAccountsSummary>
{
    final BillingActivity activity;

    BillingActivityCallback(BillingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(BillingAccountsSummary response)
    {
        // The summary is stored and the refresh flag set before displayData, which can then use
        // them.
        activity.accountsSummary = response;
        activity.refreshRequested = true;
        activity.displayData();
    }

    @Override
    public void onError(ServerResponse response)
    {
        // A failed request is handled by the activity's error display.
        activity.showErrorResult(response, true);
    }
}
