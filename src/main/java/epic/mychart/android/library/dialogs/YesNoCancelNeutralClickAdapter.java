package epic.mychart.android.library.dialogs;

import android.content.DialogInterface;

/**
 * Click adapter for neutral click on yes-no-cancel dialogs
 *
 */
final class YesNoCancelNeutralClickAdapter implements DialogInterface.OnClickListener{
    final DialogUtils.YesNoCancelListener listener;

    YesNoCancelNeutralClickAdapter(DialogUtils.YesNoCancelListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Forwards the neutral (Cancel) click to onNeutralClick; a null listener makes it a no-op.
        if(listener != null){
            listener.onNeutralClick(dialog, which);
        }
    }
}
