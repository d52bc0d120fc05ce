/*
 * Shows an alert dialog that asks for the name of whoever will use a share token, with a Request
 * button and a Cancel button. onStart disables the Request button, attaches a text watcher and a
 * character-set filter to the input field, and focuses that field. The click listeners and the
 * text watcher are each built with this dialog. Field and button lookups return null until the
 * dialog exists, so they work only after onCreateDialog has run.
 */
package com.brivitra.patientengagement.shareeverywhere;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;

public class ShareEverywhereRequestTokenDialog extends DialogFragment {

    public interface ShareTokenRequestListener {
        void onConfirmTokenRequest(String acessorName);
        void onCancelTokenRequest();
    }

    /**
     * May stay null; onCancel checks for null before calling it.
     */
    ShareTokenRequestListener listener;

    private void configureInputField() {
        EditText editText = getEditText();
        // Returns quietly when the dialog or its input view is absent, so no watcher or filter is
        // attached.
        if (editText == null) {
            return;
        }

        editText.addTextChangedListener(new ShareTokenTextWatcher(this));
        editText.setFilters(new InputFilter[]{ new CharacterSetInputFilter(getContext()) });
    }

    final EditText getEditText() {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) {
            return null;
        }

        // Searches the custom layout that onCreateDialog set as the dialog's view; returns null if
        // no view has this id.
        return (EditText) dialog.findViewById(R.id.wp_share_everywhere_alert_edittext);
    }

    final Button getPositiveButton() {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) {
            return null;
        }

        return dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    }

    public static ShareEverywhereRequestTokenDialog newInstance() {
        return new ShareEverywhereRequestTokenDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancelTokenRequest();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Button positiveButton = getPositiveButton();
        if (positiveButton != null) {
            // The button starts disabled each time the dialog starts; later edits reach the
            // watcher added next.
            positiveButton.setEnabled(false);
        }

        configureInputField();

        EditText editText = getEditText();
        if (editText != null) {
            // Focus is taken now, but the runnable is posted so that it runs on a later pass of
            // the UI thread's queue rather than inside onStart.
            editText.requestFocus();
            editText.post(new ShowInputRunnable(this, editText));
        }
    }

    public void setListener(ShareTokenRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.wp_share_everywhere_alert_title));
        builder.setMessage(getContext().getString(R.string.wp_share_everywhere_alert_message));
        builder.setView(R.layout.wp_sew2_request_token_alert_fragment);
        builder.setPositiveButton(R.string.wp_share_everywhere_alert_button_request,
                new ConfirmTokenClickListener(this));
        builder.setNegativeButton(R.string.wp_share_everywhere_alert_button_cancel,
                new CancelTokenClickListener(this));
        return builder.create();
    }
}
