/*
 * Web-service error callback that ignores the exception's details and has the fragment show its
 * generic unknown-error message, so every failure of this call looks the same.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class InfoLoadErrorListener implements OnWebServiceErrorListener {

    final TwoFactorAuthenticationFragment fragment;

    InfoLoadErrorListener(TwoFactorAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        fragment.showUnknownError();
    }
}
