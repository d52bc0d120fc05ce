/*
 * Handles the instructions-details response for AppointmentDetailsFragment, passing a holder that
 * has event details to applyAppointmentDetails and otherwise reporting a load failure.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InstructionsDetailsHolder;

class AppointmentCompleteListener implements OnWebServiceCompleteListener<InstructionsDetailsHolder> {

    final AppointmentDetailsFragment owner;

    AppointmentCompleteListener(AppointmentDetailsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onWebServiceComplete(InstructionsDetailsHolder details) {
        if (details != null && details.getEventDetails() != null) {
            owner.applyAppointmentDetails(details);
        } else if (owner.getContext() != null) {
            owner.handleLoadFailure();
        }
    }

}
