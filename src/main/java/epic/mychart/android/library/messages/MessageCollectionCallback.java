/*
 * Forwards an already built message collection, or an error, to an optional inbox listener. A null
 * listener makes both callbacks do nothing.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

final class MessageCollectionCallback implements ResponseListener<ItemCollection<Message>> {
    final MessageUtils.InboxCallback listener;

    MessageCollectionCallback(MessageUtils.InboxCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(ItemCollection<Message> messages) {
        if (listener != null) {
            // This source has no load-more trackers or organizations, so both extra arguments are
            // passed as null.
            listener.onMessagesLoaded(messages, null, null);
        }
    }

    @Override
    public void onError(ServerResponse wpError) {
        if (listener != null) {
            listener.onError(wpError);
        }
    }
}
