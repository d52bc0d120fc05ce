/*
 * Turns an organization-filtered health issues response into callback results. The filter's raw
 * text is parsed as a GetCurrentHealthIssuesResponse element into a HealthIssuesParser. Its issues
 * are then delivered with the filter's organization list and enabled flag. Errors go straight to
 * the failure method.
 */
package epic.mychart.android.library.healthsummary;

import androidx.annotation.Nullable;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

final class HealthIssuesServiceCallback implements ResponseListener<OrganizationFilter>
{
    @Nullable
    final HealthSummaryService.HealthIssuesCallback callback;

    HealthIssuesServiceCallback(@Nullable HealthSummaryService.HealthIssuesCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(OrganizationFilter organizationFilter)
    {
        // Parsing runs before the null check, so the text is parsed even when no callback will
        // receive the result.
        HealthIssuesParser parser = XmlUtils.parseObject(organizationFilter.getText(),
                "GetCurrentHealthIssuesResponse", HealthIssuesParser.class);

        if (callback != null)
        {
            callback.onSuccess(parser.getHealthIssues(), organizationFilter.getOrganizations(),
                    organizationFilter.isEnabled());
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
