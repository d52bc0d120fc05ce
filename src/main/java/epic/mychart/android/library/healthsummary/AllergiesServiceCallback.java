/*
 * Turns an organization-filtered allergies response into callback results. The filter's raw text
 * is parsed as a GetAllergiesResponse element into an AllergiesParser. Its allergies are then
 * delivered with the filter's organization list and enabled flag. Errors go straight to the
 * failure method.
 */
package epic.mychart.android.library.healthsummary;

import androidx.annotation.Nullable;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

final class AllergiesServiceCallback implements ResponseListener<OrganizationFilter>
{
    @Nullable
    final HealthSummaryService.AllergiesCallback callback;

    AllergiesServiceCallback(@Nullable HealthSummaryService.AllergiesCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(OrganizationFilter organizationFilter)
    {
        // Parsing runs before the null check, so the text is parsed even when no callback will
        // receive the result.
        AllergiesParser allergiesParser = XmlUtils.parseObject(organizationFilter.getText(),
                "GetAllergiesResponse", AllergiesParser.class);

        if (callback != null)
        {
            callback.onSuccess(allergiesParser.getAllergies(), organizationFilter.getOrganizations(),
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
