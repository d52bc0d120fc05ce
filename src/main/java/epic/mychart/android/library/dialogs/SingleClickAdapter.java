/*
 * Adapts a dialog button click to DialogUtils.SingleButtonListener by forwarding the dialog and
 * button to its onClick. A null listener, which DialogUtils allows, makes the click a no-op.
 */
package epic.mychart.android.library.dialogs;

import android.content.DialogInterface;

/**
 * Click adapter for single-button dialogs
 *
 */
final class SingleClickAdapter implements DialogInterface.OnClickListener{
    final DialogUtils.SingleButtonListener listener;

    SingleClickAdapter(DialogUtils.SingleButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(listener != null){
            listener.onClick(dialog, which);
        }
    }
}
