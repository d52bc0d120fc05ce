/*
 * Adapts a plain list response for current health issues to the HealthIssuesCallback shape. A
 * successful collection is unwrapped into its item list, and a server error is passed on
 * unchanged. If the callback is null, both paths do nothing.
 */
package epic.mychart.android.library.healthsummary;

import androidx.annotation.Nullable;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

final class HealthIssuesListCallback implements ResponseListener<ItemCollection<HealthIssue>>
{
    @Nullable
    final HealthSummaryService.HealthIssuesCallback callback;

    HealthIssuesListCallback(@Nullable HealthSummaryService.HealthIssuesCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(ItemCollection<HealthIssue> healthIssueItemCollection)
    {
        if (callback != null)
        {
            // This response carries no organization data, so the last two arguments are always
            // null and false.
            callback.onSuccess(healthIssueItemCollection.getItems(), null, false);
        }
    }

    @Override
    public void onError(ServerResponse response)
    {
        if (callback != null)
        {
            callback.onFailure(response);
        }
    }
}
