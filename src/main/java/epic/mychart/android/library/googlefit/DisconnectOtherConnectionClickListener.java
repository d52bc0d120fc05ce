package epic.mychart.android.library.googlefit;

import android.view.View;
import android.widget.LinearLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * Listener that handles clicks on the disconnect button of a connection from another device.
 */
class DisconnectOtherConnectionClickListener implements View.OnClickListener {
    final GoogleFitLinksFragment fragment;
    final LinkedDevice device;
    final LinearLayout layout;

    DisconnectOtherConnectionClickListener(GoogleFitLinksFragment fragment, LinkedDevice device, LinearLayout layout) {
        this.fragment = fragment;
        this.device = device;
        this.layout = layout;
    }

    /**
     * Shows a dialog asking the user to confirm removal of the other account connection.
     */
    @Override
    public void onClick(View view) {
        // The dialog's positive button leads to the fragment's unlink through the dialog listener.
        // Nothing is removed until the user confirms.
        DialogUtils.YesNoListener listener;

        String title = fragment.getString(R.string.wp_google_fit_disconnect_other_connection_title);
        // The message is formatted with the device name, so the prompt names the connection being
        // removed.
        String message = fragment.getString(R.string.wp_google_fit_disconnect_other_connection_message, device.getName());
        String posLabel = fragment.getString(R.string.wp_google_fit_disconnect_other_connection_positive);
        String negLabel = fragment.getString(R.string.wp_google_fit_disconnect_other_connection_negative);
        listener = new DisconnectOtherConnectionDialogListener(this);
        DialogUtils.showYesNoAlert(fragment.getContext(), title, message, posLabel, negLabel, listener);
    }
}
