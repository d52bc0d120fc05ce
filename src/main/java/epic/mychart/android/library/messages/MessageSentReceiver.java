/*
 * Broadcast receiver that reloads its owning fragment's message list on every broadcast it
 * receives, ignoring the intent's contents.
 */
package epic.mychart.android.library.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver which refreshes messages when a message is sent.
 *
 */
class MessageSentReceiver extends BroadcastReceiver {
    final MessageListFragment owner;

    MessageSentReceiver(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refreshMessages();
    }
}
