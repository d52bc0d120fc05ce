/*
 * Sends any failure of a user event details request to the fragment's handleLoadError, which shows
 * a generic error.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class UserEventErrorListener implements OnWebServiceErrorListener {

    final UserEventDetailsFragment fragment;

    UserEventErrorListener(UserEventDetailsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException ex) {
        // The exception is not passed on to the fragment.
        fragment.handleLoadError();
    }
}
