/*
 * Forwards the dismissal of a yes-no-cancel dialog to the listener's onDismiss. The call is
 * skipped when the listener is null, so callers may pass no listener.
 */
package epic.mychart.android.library.dialogs;

import android.content.DialogInterface;

/**
 * Dismiss adapter for yes-no-cancel dialogs
 *
 */
final class YesNoCancelDismissAdapter implements DialogInterface.OnDismissListener{
    final DialogUtils.YesNoCancelListener listener;

    YesNoCancelDismissAdapter(DialogUtils.YesNoCancelListener listener){
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(listener != null){
            listener.onDismiss(dialog);
        }
    }
}
