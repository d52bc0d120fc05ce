package com.brivitra.patientengagement.authentication.twofactor;

import android.content.DialogInterface;

/**
 * Listens for dialog clicks and finishes the activity.
 */
class ExitDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Finishes with result code 10001 instead of a standard code, so the caller can tell this exit
     * apart.
     */
    final TwoFactorVerifyInfoFragment owner;

    ExitDialogClickListener(TwoFactorVerifyInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close the activity with a custom result code
        if (owner.getActivity() != null) {
            owner.getActivity().setResult(10001);
            owner.getActivity().finish();
        }
    }
}
