package epic.mychart.android.library.utilities;

import android.content.DialogInterface;

final class DialogButtonListener implements DialogInterface.OnClickListener {
    final AppointmentIntentHelper.IntentCallback callback;

    DialogButtonListener(AppointmentIntentHelper.IntentCallback intentCallback) {
        this.callback = intentCallback;
    }

    /**
     * Treats which as a list index. Index 0 reports true, index 1 reports false, and any other
     * value cancels. The dialog is dismissed in every case.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which != 0) {
            if (which != 1) {
                this.callback.onCancel();
            } else {
                this.callback.onResult(false);
            }
        } else {
            this.callback.onResult(true);
        }
        dialogInterface.dismiss();
    }
}
