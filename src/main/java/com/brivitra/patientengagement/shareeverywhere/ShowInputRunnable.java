package com.brivitra.patientengagement.shareeverywhere;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Runs later on the UI thread. It asks the input method manager to show the keyboard for the name
 * field, then announces the dialog's message string to accessibility services.
 */
class ShowInputRunnable implements Runnable {

    final ShareEverywhereRequestTokenDialog requestDialog;
    final EditText editText;

    ShowInputRunnable(ShareEverywhereRequestTokenDialog dialog, EditText editText) {
        this.requestDialog = dialog;
        this.editText = editText;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) requestDialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system may
        // decline to show the keyboard.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        // a11y announcement
        Context context = requestDialog.getContext();
        editText.announceForAccessibility(context.getString(R.string.wp_share_everywhere_alert_message));
    }
}
