package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * DeleteMessageCallback implementation that notifies the activity when a message is deleted,
 * or restores the message cell when the deletion fails.
 *
 */
class MessageActionListener implements MessageUtils.DeleteMessageCallback {
    final MessagesActivity activity;
    final Message message;
    final MessageUtils.MessageFolder folder;
    final MessageViewHolder cell;

    MessageActionListener(MessagesActivity activity, Message message,
                          MessageUtils.MessageFolder folder, MessageViewHolder cell) {
        this.activity = activity;
        this.message = message;
        this.folder = folder;
        this.cell = cell;
    }

    @Override
    public void onSuccess(String result) {
        activity.onMessageDeleted(message, folder);
    }

    @Override
    public void onError(ServerResponse error) {
        // Restores the cell only if the list still exists, for example when the deletion fails
        // after the list was torn down.
        if (activity.messageList != null) {
            activity.messageList.refreshMessage(message, folder, cell);
        }
    }
}
