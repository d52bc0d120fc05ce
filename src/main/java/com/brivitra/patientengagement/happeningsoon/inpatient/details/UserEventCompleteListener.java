package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.EventDetailsPayload;

/**
 * Handles the result of the user event request and treats an empty payload like a failure.
 */
class UserEventCompleteListener implements OnWebServiceCompleteListener<EventDetailsPayload> {

    final UserEventDetailsFragment fragment;

    UserEventCompleteListener(UserEventDetailsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceComplete(EventDetailsPayload details) {
        if(null == details || null == details.getEventDetails()) {
            // The error is shown only while the fragment has a context; a successful result is
            // shown under the same check.
            if(fragment.getContext() != null) {
                fragment.handleLoadError();
            }
        } else {
            // status must be set before showEventDetails, because showBodyText reads it.
            fragment.status = details.getEventDetails();
            if(fragment.getContext() != null) {
                fragment.showEventDetails();
            }
        }
    }
}
