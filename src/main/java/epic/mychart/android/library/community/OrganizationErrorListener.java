/*
 * Handles a failed Community status request by broadcasting an updating status with no response
 * and the flag false. This is the same broadcast that a null response produces in
 * OrganizationCompleteListener. The exception itself is not examined.
 */
package epic.mychart.android.library.community;

import android.content.Context;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.utilities.CommunityUtils;

class OrganizationErrorListener implements OnWebServiceErrorListener {
    final CommunityOrganizationManager manager;
    final Context context;

    OrganizationErrorListener(CommunityOrganizationManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        CommunityUtils.broadcastUpdatingStatus(context, null, false);
    }
}
