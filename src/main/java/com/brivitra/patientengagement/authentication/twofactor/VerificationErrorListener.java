/*
 * Web-service error handler for verification that shows the fragment's error dialog without error
 * detail.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class VerificationErrorListener implements OnWebServiceErrorListener {
    final TwoFactorVerifyInfoFragment owner;

    VerificationErrorListener(TwoFactorVerifyInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        // Null means no TwoFactorError is shown; the exception is not read.
        owner.showErrorDialog(null);
    }
}
