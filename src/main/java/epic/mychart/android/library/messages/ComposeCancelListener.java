/*
 * Dialog listener that records a cancelled result on the compose activity when the dialog is
 * dismissed. The result carries a reply-disable extra set to true. A click on the dialog button
 * does nothing by itself.
 */
package epic.mychart.android.library.messages;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * SingleButtonListener to cancel a message composition.
 *
 */
class ComposeCancelListener implements DialogUtils.SingleButtonListener {
    final ComposeActivity activity;

    ComposeCancelListener(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent result = new Intent();
        result.putExtra("epic.mychart.android.library.messages.MessageFragment#ExtraShouldDisableReply", true);
        // This only sets the result for the caller; the activity is not finished here.
        activity.setResult(Activity.RESULT_CANCELED, result);
    }
}
