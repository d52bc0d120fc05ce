package epic.mychart.android.library.dialogs;

import android.content.DialogInterface;

/**
 * Click adapter for negative click on yes-no dialogs
 *
 */
final class YesNoNegativeClickAdapter implements DialogInterface.OnClickListener{
    final DialogUtils.YesNoListener listener;

    YesNoNegativeClickAdapter(DialogUtils.YesNoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Forwards the click to onNegativeClick; a null listener makes it a no-op.
        if(listener != null){
            listener.onNegativeClick(dialog, which);
        }
    }
}
