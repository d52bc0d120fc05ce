/*
 * Passes a parsed message, or an error, straight through to an optional detail listener. Both
 * callbacks do nothing when the listener is null.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

final class MessageResultCallback implements ResponseListener<Message> {
    final MessageUtils.MessageDetailCallback listener;

    MessageResultCallback(MessageUtils.MessageDetailCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Message message) {
        if (listener != null) {
            listener.onMessageLoaded(message);
        }
    }

    @Override
    public void onError(ServerResponse wpError) {
        if (listener != null) {
            listener.onError(wpError);
        }
    }
}
