package epic.mychart.android.library.springboard;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A handler for when a dialog shown while launching a {@link CustomFeature} has been closed
 */
class DismissHandler implements DialogInterface.OnDismissListener {
    final CustomFeature feature;
    final CustomFeature.LaunchCallback callback;
    /**
     * Shared with the launcher so a dismiss after a finished launch does not report again.
     */
    final AtomicBoolean completed;

    DismissHandler(CustomFeature feature, CustomFeature.LaunchCallback callback, AtomicBoolean completed) {
        this.feature = feature;
        this.callback = callback;
        this.completed = completed;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissal only reports a non-error completion, and only while the launch is still
        // pending.
        if (callback != null) {
            if (!completed.get()) {
                // Report completion if the launch has not already completed.
                callback.onLaunchFailed(false);
            }
        }
    }
}
