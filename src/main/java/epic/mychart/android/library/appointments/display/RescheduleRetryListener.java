package epic.mychart.android.library.appointments.display;

import android.content.DialogInterface;

import epic.mychart.android.library.appointments.CompletionCallback;
import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * An implementation of {@link epic.mychart.android.library.dialogs.DialogUtils.YesNoListener} that is meant to handle receiving results from a user after asking if they would like to retry a user's request to reschedule a visit
 */
final class RescheduleRetryListener implements DialogUtils.YesNoListener {
    final CompletionCallback callback;

    /**
     * Initializes a new instance of {@link RescheduleRetryListener}.
     *
     * @param callback called if told to do so by the user
     */
    RescheduleRetryListener(CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // The retry runs only on Yes.
        callback.onComplete();
    }

    /**
     * Declining or dismissing gives up the retry without calling back.
     */
    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
