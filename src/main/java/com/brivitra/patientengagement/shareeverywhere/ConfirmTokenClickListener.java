package com.brivitra.patientengagement.shareeverywhere;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Positive-button handler for the token request dialog. It reads the typed accessor name and
 * passes it to the dialog's listener, which starts the token request.
 */
class ConfirmTokenClickListener implements DialogInterface.OnClickListener {

    final ShareEverywhereRequestTokenDialog requestDialog;

    ConfirmTokenClickListener(ShareEverywhereRequestTokenDialog dialog) {
        this.requestDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Defaults to an empty string, so the listener still gets a non-null name when the dialog
        // has no text field.
        String name = "";
        EditText editText = requestDialog.getEditText();
        
        if (editText != null) {
            name = editText.getText().toString();
        }
        
        if (requestDialog.listener != null) {
            requestDialog.listener.onConfirmTokenRequest(name);
        }
    }
}
