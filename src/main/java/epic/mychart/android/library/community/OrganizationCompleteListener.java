/*
 * Broadcasts the result of a Community status request. A non-null response is broadcast with the
 * flag true. A null response is broadcast the same way as a failure, with no data and the flag
 * false.
 */
package epic.mychart.android.library.community;

import android.content.Context;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

import epic.mychart.android.library.utilities.CommunityUtils;

class OrganizationCompleteListener implements OnWebServiceCompleteListener<CommunityUpdateStatusResponse> {
    final CommunityOrganizationManager manager;
    final Context context;

    OrganizationCompleteListener(CommunityOrganizationManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onWebServiceComplete(CommunityUpdateStatusResponse response) {
        if (response != null) {
            CommunityUtils.broadcastUpdatingStatus(context, response, true);
        } else {
            CommunityUtils.broadcastUpdatingStatus(context, null, false);
        }
    }
}
