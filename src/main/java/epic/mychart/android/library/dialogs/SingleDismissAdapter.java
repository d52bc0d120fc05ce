/*
 * Adapts a dialog dismissal to DialogUtils.SingleButtonListener.onDismiss. A null listener, as the
 * showAlert shortcuts pass, makes the dismissal a no-op.
 */
package epic.mychart.android.library.dialogs;

import android.content.DialogInterface;

/**
 * Dismiss adapter for single-button dialogs
 *
 */
final class SingleDismissAdapter implements DialogInterface.OnDismissListener{
    final DialogUtils.SingleButtonListener listener;

    SingleDismissAdapter(DialogUtils.SingleButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(listener != null){
            listener.onDismiss(dialog);
        }
    }
}
