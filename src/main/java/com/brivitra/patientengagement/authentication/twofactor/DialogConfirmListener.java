/*
 * Dialog button handler that ends the fragment's workflow whichever button was pressed, because
 * the which argument is never read.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {

    final TwoFactorAuthenticationFragment fragment;

    DialogConfirmListener(TwoFactorAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.finishWorkflow();
    }

}
