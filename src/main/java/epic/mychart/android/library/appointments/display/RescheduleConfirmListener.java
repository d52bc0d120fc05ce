package epic.mychart.android.library.appointments.display;

import android.content.DialogInterface;

import epic.mychart.android.library.appointments.CompletionCallback;
import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * An implementation of {@link epic.mychart.android.library.dialogs.DialogUtils.YesNoListener} that runs its callback when the user says yes: confirming the appointment, joining or leaving its wait list
 */
final class RescheduleConfirmListener implements DialogUtils.YesNoListener {
    final CompletionCallback callback;

    /**
     * Initializes a new instance of {@link RescheduleConfirmListener}.
     *
     * @param callback called if told to do so by the user
     */
    RescheduleConfirmListener(CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // The callback runs only on Yes. No and dismiss leave the wait list entry in place.
        callback.onComplete();
    }

    /**
     * No action is needed when the user keeps the entry.
     */
    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
