package epic.mychart.android.library.billing;

import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * Handles the response after the bill details have been loaded.
 */
class RecentStatementCallback implements BillingRequests.BillDetailCallback
{
    final RecentStatementActivity activity;

    RecentStatementCallback(RecentStatementActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onBillDetailLoaded(BillDetail billDetail)
    {
        activity.statements = billDetail.getStatements().getItems();
        // Some statements may only be viewable on the website.
        activity.hasUnviewableStatements = billDetail.hasUnviewableStatementsAvailable();

        if (activity.statements != null)
        {
            // The account details come from the first statement; an empty list still shows,
            // without account info.
            if (activity.statements.size() > 0)
            {
                //Get the first statement in the group to populate the account info
                activity.accountId = activity.statements.get(0).getAccountId();
                activity.accountType = activity.statements.get(0).getAccountType();

                // A missing id or type shows an error, yet showStatements below still runs.
                if (activity.accountId == null || activity.accountType == null)
                {
                    activity.showErrorResult(null, true);
                }
            }
            activity.showStatements();
        }
        else
        {
            activity.showErrorResult(null, true);
        }
    }

    @Override
    public void onBillDetailError(ServerResponse response)
    {
        activity.showErrorResult(response, true);
    }
}
