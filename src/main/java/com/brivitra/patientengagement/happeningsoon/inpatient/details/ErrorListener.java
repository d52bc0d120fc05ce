/*
 * Forwards any web service error for the medication administration request to handleLoadFailure of
 * the MedAdminDetailsFragment it was built with.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class ErrorListener implements OnWebServiceErrorListener {
    final MedAdminDetailsFragment owner;

    ErrorListener(MedAdminDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onWebServiceError(final WebServiceFailedException e) {
        owner.handleLoadFailure();
    }
}
