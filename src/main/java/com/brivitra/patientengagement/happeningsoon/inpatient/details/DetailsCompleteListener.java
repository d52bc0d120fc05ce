/*
 * Handles the event-details response for AppointmentDetailsFragment: a record with event details
 * goes to applyDetails, and anything else goes to handleLoadFailure if the fragment is still
 * attached.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.EventDetailsRecord;

class DetailsCompleteListener implements OnWebServiceCompleteListener<EventDetailsRecord> {

    final AppointmentDetailsFragment owner;

    DetailsCompleteListener(AppointmentDetailsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onWebServiceComplete(EventDetailsRecord details) {
        if (details != null && details.getEventDetails() != null) {
            owner.applyDetails(details);
        } else if (owner.getContext() != null) {
            owner.handleLoadFailure();
        }
    }

}
