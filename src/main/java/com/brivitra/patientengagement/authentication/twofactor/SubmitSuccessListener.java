package com.brivitra.patientengagement.authentication.twofactor;

import com.brivitra.patientengagement.authentication.mode.ValidateCodeStatus;
import com.brivitra.patientengagement.authentication.model.ValidateCodeResponse;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

class SubmitSuccessListener implements OnWebServiceCompleteListener {

    final TwoFactorAuthenticationFragment fragment;

    SubmitSuccessListener(TwoFactorAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceComplete(Object response) {
        ValidateCodeResponse authenticateResponse = (ValidateCodeResponse) response;

        if (authenticateResponse == null) {
            // No response, set an unknown error
            TwoFactorAuthenticationFragment.showError(fragment, ValidateCodeStatus.Unknown);
        }
        else {
            ValidateCodeStatus status = authenticateResponse.getValidateCodeStatus();
            if (status == ValidateCodeStatus.Success) {
                // Success, continue
                fragment.showSuccess(status);
            }
            else {
                // Something went wrong
                TwoFactorAuthenticationFragment.showError(fragment, status);
            }
        }
    }

}
