/*
 * Turns a GetProviders server response into care team results for a CareTeamCallback. The response
 * text is parsed as a list of Provider elements and passed on together with the response's
 * organizations, while errors go to the failure callback. ClinicalInfoService.requestCareTeamPage
 * creates one listener per request.
 */
package epic.mychart.android.library.clinical;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A ResponseListener for handling getting care team.
 */
final class CareTeamResponseListener implements ResponseListener<OrganizationFilter> {
    final ClinicalInfoService.CareTeamCallback callback;

    /**
     * Constructor.
     *
     * @param careTeamCallback The callback to call when a care team response is received.
     */
    CareTeamResponseListener(ClinicalInfoService.CareTeamCallback careTeamCallback) {
        callback = careTeamCallback;
    }

    @Override
    public void onResponse(OrganizationFilter result) {
        // With a null callback, both response paths do nothing, so no parsing takes place.
        if (callback != null) {
            // Parse the care team list.
            ItemCollection<Provider> providerCollection = XmlUtils.parseListFromXml(result.getText(), "Provider", Provider.class);
            // The callback receives the collection's parsed items, not the collection itself.
            ArrayList<Provider> careTeamList = providerCollection.getItems();

            // Get the involved organizations list.
            List<OrganizationInfo> organizations = result.getOrganizations();

            callback.onGetCareTeam(careTeamList, organizations);
        }
    }

    @Override
    public void onError(ServerResponse errorResponse) {
        // Errors flagged as coming from the cache do not report a failure; only other errors reach
        // onNotGetCareTeam.
        if (callback != null && !errorResponse.isFromCache()) {
            callback.onNotGetCareTeam();
        }
    }
}
