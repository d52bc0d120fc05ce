package com.brivitra.patientengagement.shareeverywhere;

import android.content.DialogInterface;

/**
 * Negative-button handler for the token request dialog. It tells the dialog's listener, if one is
 * set, that the request was cancelled, and the host then re-enables its request button.
 */
class CancelTokenClickListener implements DialogInterface.OnClickListener {

    final ShareEverywhereRequestTokenDialog requestDialog;

    CancelTokenClickListener(ShareEverywhereRequestTokenDialog dialog) {
        this.requestDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (requestDialog.listener != null) {
            requestDialog.listener.onCancelTokenRequest();
        }
    }
}
