/*
 * Reports any web service error to the owning AppointmentDetailsFragment through
 * handleLoadFailure, the same way DetailsErrorListener does.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class DetailsFailureListener implements OnWebServiceErrorListener {

    final AppointmentDetailsFragment owner;

    DetailsFailureListener(AppointmentDetailsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        // No attachment check is made here, so handleLoadFailure runs even after the fragment
        // detaches.
        owner.handleLoadFailure();
    }
}
