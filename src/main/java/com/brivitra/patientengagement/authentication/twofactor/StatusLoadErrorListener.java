/*
 * Web-service error handler that shows the verify-info fragment's error dialog without error
 * detail, whatever the failure was.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * An error occurred, show the error dialog.
 */
class StatusLoadErrorListener implements OnWebServiceErrorListener {
    final TwoFactorVerifyInfoFragment owner;

    StatusLoadErrorListener(TwoFactorVerifyInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception) {
        // Passing null gives the dialog no TwoFactorError; the exception itself is not read.
        owner.showErrorDialog(null);
    }
}
