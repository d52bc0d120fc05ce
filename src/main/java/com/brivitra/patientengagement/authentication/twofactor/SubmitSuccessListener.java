/*
 * Completion callback for code submission that routes the ValidateCodeResponse status to the
 * fragment: Success goes to handleSuccess, while any other status or a null response goes to
 * handleFailure.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import com.brivitra.patientengagement.authentication.mode.TwoFactorError;
import com.brivitra.patientengagement.authentication.model.ValidateCodeResponse;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

class SubmitSuccessListener implements OnWebServiceCompleteListener {

    final TwoFactorAuthenticationFragment fragment;

    SubmitSuccessListener(TwoFactorAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceComplete(Object response) {
        // A response of another type throws ClassCastException here instead of reaching the
        // failure path.
        ValidateCodeResponse authenticateResponse = (ValidateCodeResponse) response;

        if (authenticateResponse == null) {
            // No response, set an unknown error
            fragment.handleFailure(TwoFactorError.Unknown);
        }
        else {
            // A null status is not equal to Success, so it reaches handleFailure as null.
            TwoFactorError status = authenticateResponse.getValidateCodeStatus();
            if (status == TwoFactorError.Success) {
                // Success, continue
                fragment.handleSuccess(status);
            }
            else {
                // Something went wrong
                fragment.handleFailure(status);
            }
        }
    }

}
