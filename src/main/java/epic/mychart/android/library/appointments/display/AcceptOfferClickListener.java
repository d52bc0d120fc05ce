/*
 * Dialog button listener for the accept-offer alert. The callback runs only on the positive
 * button, and the dialog is dismissed on every click, whichever button was pressed.
 */
package epic.mychart.android.library.appointments.display;

import android.content.DialogInterface;

import epic.mychart.android.library.appointments.CompletionCallback;

final class AcceptOfferClickListener implements DialogInterface.OnClickListener {
    final CompletionCallback callback;

    AcceptOfferClickListener(CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callback.onComplete();
        }
        dialog.dismiss();
    }
}
