/*
 * Turns the raw XML reply to the organizations-with-feature request into a list for an
 * OrganizationsListener. The reply is parsed under the GetOrganizationsWithAccessToFeatureResponse
 * element, and the organizations are copied into a new ArrayList before being handed on.
 */
package epic.mychart.android.library.community;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

import java.util.ArrayList;

final class GetOrganizationsCallback implements ResponseListener<String> {
    final CommunityOrganizationManager.OrganizationsListener listener;

    GetOrganizationsCallback(CommunityOrganizationManager.OrganizationsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        // Parsing runs even when no listener is set.
        OrganizationInfoParser parser = XmlUtils.parseObject(response,
                                                                     "GetOrganizationsWithAccessToFeatureResponse",
                                                                     OrganizationInfoParser.class);
        if (listener != null) {
            ArrayList<OrganizationInfo> orgs = new ArrayList<>(parser.getOrganizations());
            listener.onOrganizationsLoaded(orgs);
        }
    }

    @Override
    public void onError(ServerResponse serverResponse) {
        // Errors on a cached response are not reported, so the listener hears only of failures
        // from a live request.
        if (listener != null && !serverResponse.isFromCache()) {
            listener.onFailure();
        }
    }
}
