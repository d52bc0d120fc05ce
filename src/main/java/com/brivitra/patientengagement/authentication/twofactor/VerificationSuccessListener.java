/*
 * Web-service completion handler for verification that either requests a code again or shows an
 * error dialog, depending on the returned TwoFactorError.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import com.brivitra.patientengagement.authentication.model.TwoFactorError;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

class VerificationSuccessListener implements OnWebServiceCompleteListener {
    final TwoFactorVerifyInfoFragment owner;

    VerificationSuccessListener(TwoFactorVerifyInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onWebServiceComplete(Object result) {
        TwoFactorError error = (TwoFactorError) result;
        // A null result shows the dialog without error detail.
        if (error == null) {
            owner.showErrorDialog(null);
            return;
        }

        // A successful flag leads to retryRequestCode; otherwise the error itself is passed to the
        // dialog.
        if (error.getSuccess()) {
            owner.retryRequestCode();
        } else {
            owner.showErrorDialog(error);
        }
    }
}
