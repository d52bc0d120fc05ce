/*
 * Builds an alert dialog whose body is a message and a progress bar. The setters only store the
 * message text and the indeterminate flag. create() builds the base dialog, inflates the loading
 * layout into it and copies both values into its views, so the setters must run before create() to
 * take effect. The inherited setMessage methods store into that same message rather than the
 * standard dialog message.
 */
package epic.mychart.android.library.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;

/**
 * Builder for a loading dialog showing a message and a progress bar.
 *
 */
public class LoadingDialogBuilder extends AlertDialog.Builder {
    /**
     * Defaults to an indeterminate spinner until setIndeterminate says otherwise.
     */
    private boolean indeterminate = true;
    private CharSequence message;

    public LoadingDialogBuilder(Context context) {
        super(context, R.style.WP_Compat_Dialog_Light_NoMinWidth);
    }

    /**
     * @see AlertDialog.Builder#setMessage(int)
     */
    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        return setLoadingMessage(messageId);
    }

    public LoadingDialogBuilder setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        return this;
    }

    /**
     * @see AlertDialog.Builder#setMessage(CharSequence)
     */
    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return setLoadingMessage(message);
    }

    public LoadingDialogBuilder setLoadingMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public LoadingDialogBuilder setLoadingMessage(int messageId) {
        // The resource is resolved now, when the setter is called, not when create() runs.
        this.message = getContext().getString(messageId);
        return this;
    }

    @SuppressLint("InflateParams")
    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        FrameLayout dialogRoot = new FrameLayout(getContext());
        // The temporary FrameLayout only supplies layout parameters. Passing false keeps the view
        // unattached, so it can be set as the dialog's view.
        View layout = inflater.inflate(R.layout.wp_loading_dialog, dialogRoot, false);
        dialog.setView(layout);

        TextView messageView = (TextView) layout.findViewById(R.id.wp_loading_message);
        // If no message was set, null is passed and the text view shows empty.
        messageView.setText(message);

        ProgressBar spinner = (ProgressBar)layout.findViewById(R.id.Loading_Progress);
        spinner.setIndeterminate(indeterminate);

        return dialog;
    }
}
