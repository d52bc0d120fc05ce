/*
 * Completion callback for a send-code call that casts the response to SendCodeResponse and shows
 * the resend confirmation only when its status is CodeDelivered.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import com.brivitra.patientengagement.authentication.mode.TwoFactorStatus;
import com.brivitra.patientengagement.authentication.model.SendCodeResponse;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

class InfoLoadSuccessListener implements OnWebServiceCompleteListener {

    final TwoFactorAuthenticationFragment fragment;

    InfoLoadSuccessListener(TwoFactorAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceComplete(Object response) {
        // A response of another type throws ClassCastException here; a null response passes the
        // cast and gets the unknown error below.
        SendCodeResponse codeResponse = (SendCodeResponse) response;

        if (codeResponse == null) {
            fragment.showUnknownError();
        }
        else if (codeResponse.getSendCodeStatus() == TwoFactorStatus.CodeDelivered) {
            fragment.showResendConfirmation();
        }
        else {
            // Any status other than CodeDelivered gets the same generic error as a null response.
            fragment.showUnknownError();
        }
    }

}
