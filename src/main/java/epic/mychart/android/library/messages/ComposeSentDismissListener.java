/*
 * Dialog listener for the sent-message dialog. Once that dialog is dismissed, it broadcasts a
 * message-sent intent within the app and then closes the compose activity reached through the
 * holder.
 */
package epic.mychart.android.library.messages;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * SingleButtonListener to dismiss the Message Compose screen after the message is sent.
 *
 */
class ComposeSentDismissListener implements DialogUtils.SingleButtonListener {
    final ComposeActivityHolder composeActivity;

    ComposeSentDismissListener(ComposeActivityHolder composeActivity) {
        this.composeActivity = composeActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The local broadcast goes out before finish is called. LocalBroadcastManager delivers it
        // only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(
                composeActivity.activity).sendBroadcast(new Intent(
                "epic.mychart.android.library.messages.ComposeActivity#MESSAGE_SENT"));
        composeActivity.activity.finish();
    }
}
