/*
 * Click handler that disables the fragment's resend-code button first and then asks the fragment
 * to request a code, passing true.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {

    final TwoFactorAuthenticationFragment fragment;

    ContinueClickListener(TwoFactorAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.resendCodeButton.setEnabled(false);
        fragment.requestCode(true);
    }

}
