/*
 * Watches an input field and, after each edit, reads the dialog's positive button and enables it
 * based on the trimmed text. The two callbacks that run before and during a change do nothing.
 */
package com.brivitra.patientengagement.shareeverywhere;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the request button only while the accessor name has text other than spaces.
 */
class ShareTokenTextWatcher implements TextWatcher {

    final ShareEverywhereRequestTokenDialog requestDialog;

    ShareTokenTextWatcher(ShareEverywhereRequestTokenDialog dialog) {
        this.requestDialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // If the dialog has no button yet, the edit leaves the button state untouched.
        Button positiveButton = requestDialog.getPositiveButton();
        if (positiveButton != null) {
            // trim removes leading and trailing spaces. For example, "   " disables the button and
            // " a " enables it.
            positiveButton.setEnabled(s.toString().trim().length() > 0);
        }
    }
}
