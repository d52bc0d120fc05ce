/*
 * Runnable that ends the fragment's flow: OptIn and OptOut go back to login, while any other
 * workflow reports true to the fragment's listener if one is set and otherwise does nothing.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import com.brivitra.patientengagement.authentication.mode.Workflow;

class ViewStateRunnable implements Runnable {

    final TwoFactorAuthenticationFragment fragment;

    ViewStateRunnable(TwoFactorAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getTwoFactorWorkflow() == Workflow.OptIn ||
            fragment.getTwoFactorWorkflow() == Workflow.OptOut) {
            fragment.navigateToLogin();
        } else if (fragment.listener != null) {
            fragment.listener.onResult(true);
        }
    }

}
