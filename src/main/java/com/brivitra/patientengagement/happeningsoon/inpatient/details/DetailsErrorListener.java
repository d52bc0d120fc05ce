/*
 * Routes a failed details request to handleLoadFailure on the owning AppointmentDetailsFragment,
 * whatever the exception says.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class DetailsErrorListener implements OnWebServiceErrorListener {

    final AppointmentDetailsFragment owner;

    DetailsErrorListener(AppointmentDetailsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        // Unlike the complete listeners, this calls handleLoadFailure without checking that the
        // fragment has a context.
        owner.handleLoadFailure();
    }
}
