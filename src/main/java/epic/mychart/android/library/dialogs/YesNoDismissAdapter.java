/*
 * Forwards the dismissal of a yes-no dialog to the listener's onDismiss, or does nothing when the
 * listener is null. It runs whether or not a button was clicked.
 */
package epic.mychart.android.library.dialogs;

import android.content.DialogInterface;

/**
 * Dismiss adapter for yes-no dialogs
 *
 */
final class YesNoDismissAdapter implements DialogInterface.OnDismissListener{
    final DialogUtils.YesNoListener listener;

    YesNoDismissAdapter(DialogUtils.YesNoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(listener != null){
            listener.onDismiss(dialog);
        }
    }
}
