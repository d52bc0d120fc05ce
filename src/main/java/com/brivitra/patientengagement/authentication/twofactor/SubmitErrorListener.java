/*
 * Error callback for code submission that discards the exception and passes TwoFactorError.Unknown
 * to the fragment's failure handler, the same path a null response takes in SubmitSuccessListener.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import com.brivitra.patientengagement.authentication.mode.TwoFactorError;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class SubmitErrorListener implements OnWebServiceErrorListener {

    final TwoFactorAuthenticationFragment fragment;

    SubmitErrorListener(TwoFactorAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        fragment.handleFailure(TwoFactorError.Unknown);
    }

}
