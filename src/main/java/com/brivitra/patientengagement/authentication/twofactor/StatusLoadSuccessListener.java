/*
 * Web-service completion handler that passes the loaded two-factor information to the verify-info
 * fragment to save and navigate.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import com.brivitra.patientengagement.authentication.model.TwoFactorInformation;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

/**
 * Handles the loaded two-factor information.
 */
class StatusLoadSuccessListener implements OnWebServiceCompleteListener {
    final TwoFactorVerifyInfoFragment owner;

    StatusLoadSuccessListener(TwoFactorVerifyInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onWebServiceComplete(Object result) {
        // The result arrives untyped and is cast to TwoFactorInformation.
        TwoFactorInformation info = (TwoFactorInformation) result;
        // A null result takes the unknown-error path instead of being saved.
        if (info == null) {
            owner.onUnknownError();
            return;
        }
        owner.saveInformationAndNavigate(info);
    }
}
