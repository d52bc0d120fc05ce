package epic.mychart.android.library.billing;

import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * Callback class for the BillingDetailsActivity.
 */
class BillingDetailsCallback implements BillingRequests.BillDetailCallback
{
    final BillingDetailsActivity activity;

    BillingDetailsCallback(BillingDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onBillDetailLoaded(BillDetail billDetail)
    {
        // The detail is stored before displayData, which can then use it.
        activity.billDetail = billDetail;
        activity.displayData();
        // Set after displayData, so that call still sees the earlier value.
        activity.shouldRefresh = true;
    }

    @Override
    public void onBillDetailError(ServerResponse response)
    {
        activity.showErrorResult(response, true);
    }
}
