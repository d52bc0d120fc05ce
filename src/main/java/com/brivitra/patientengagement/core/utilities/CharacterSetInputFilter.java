package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.R;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * This input filter allows you to set a character set on an edit text box.
 * If characters outside the set are tried to be pushed into the edit text,
 * an error will show explaining what characters are allowed.
 *
 * Turning showDialog to false will disable the error dialog.
 */
public class CharacterSetInputFilter implements InputFilter {

    /**
     * The encoder is static and shared by all instances. CharsetEncoder is not thread-safe, so
     * filtering must stay on one thread.
     */
    private static final CharsetEncoder encoder =
            Charset.forName("ISO-8859-15").newEncoder();
    private Context context;
    private boolean showDialog;
    private AlertDialog dialog;

    public CharacterSetInputFilter(Context context, boolean showDialog) {
        this.showDialog = showDialog;
        this.context = context;
    }

    public CharacterSetInputFilter(Context context) {
        this(context, true);
    }

    /**
     * Checks if the input character can be encoded.
     *
     * Supports the characters of the ISO-8859-15 character set.
     * @param input Character that is being checked.
     * @return Returns true if it's an allowed character, false otherwise.
     */
    private boolean canEncode(final char input) {
        return encoder.canEncode(input);
    }

    @Override
    public CharSequence filter(
            CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean keepOriginal = true;
        // The scan runs from 0 to end, not from start.
        for (int i = 0; i < end; i++) {
            char c = source.charAt(i);
            if (!canEncode(c)) {
                keepOriginal = false;
                break;
            }
        }
        if (!keepOriginal) {
            if (showDialog) {
                showErrorDialog(context);
            }
            // A rejected edit keeps the replaced text, so nothing from the input is inserted.
            // Returning null accepts the input unchanged.
            return (dend - dstart > 0)
                    ? dest.subSequence(dstart, dend)
                    : "";
        }
        return null;
    }

    private void showErrorDialog(Context context) {
        // The dialog is built once per filter and shown only if not already showing, so a burst of
        // bad input gives a single dialog.
        if (dialog == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(R.string.wp_core_validation_specialcharacters_title);
            dialogBuilder.setMessage(context.getString(R.string.wp_core_validation_specialcharacters_message));
            dialogBuilder.setPositiveButton(R.string.wp_generic_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            dialog = dialogBuilder.create();
            // Touching outside does not close the dialog, so only the OK button dismisses it.
            dialog.setCanceledOnTouchOutside(false);
        }
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }
}
