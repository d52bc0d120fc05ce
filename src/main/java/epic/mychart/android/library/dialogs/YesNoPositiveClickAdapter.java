package epic.mychart.android.library.dialogs;

import android.content.DialogInterface;

/**
 * Click adapter for positive click on yes-no dialogs
 *
 */
final class YesNoPositiveClickAdapter implements DialogInterface.OnClickListener{
    final DialogUtils.YesNoListener listener;

    YesNoPositiveClickAdapter(DialogUtils.YesNoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Forwards the click to onPositiveClick; a null listener makes it a no-op.
        if(listener != null){
            listener.onPositiveClick(dialog, which);
        }
    }
}
