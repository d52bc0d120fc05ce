/*
 * Turns the buttons of the rationale dialog into calls on the permission callback, or into the
 * real permission request, whose answer is passed to the given PermissionResultHandler. The
 * answered flag links the button handlers to onDismiss so that exactly one outcome is reported per
 * showing.
 */
package epic.mychart.android.library.utilities;

import android.content.DialogInterface;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * Listens to the rationale shown before a permission request: the positive button goes on to the request (a
 * PermissionRationaleCallback is told instead and handles the request itself), the negative button cancels it, and backing out of it dismisses it.
 */
final class RationaleDialogListener implements DialogUtils.YesNoListener {
    final MyChartActivity activity;
    final String[] permissions;
    final PermissionResultHandler resultHandler;
    final PermissionUtils.PermissionCallback callback;
    /**
     * Never reset, so one instance serves a single showing of the dialog.
     */
    private boolean answered = false;

    RationaleDialogListener(MyChartActivity activity, String[] permissions, PermissionResultHandler resultHandler,
                            PermissionUtils.PermissionCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.resultHandler = resultHandler;
        this.callback = callback;
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int id) {
        // Marked before calling out so the dismissal that follows the click is ignored.
        answered = true;
        callback.onCancel();
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id) {
        answered = true;
        if (callback instanceof PermissionUtils.PermissionRationaleCallback) {
            ((PermissionUtils.PermissionRationaleCallback) callback).onRationaleShown();
        } else {
            // The result handler goes to the activity together with the permissions, so the user's
            // answer can be judged by it.
            activity.requestPermissions(permissions, resultHandler);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dialog is dismissed after a button click as well; only backing out counts.
        if (!answered) {
            callback.onDismissed();
        }
    }
}
