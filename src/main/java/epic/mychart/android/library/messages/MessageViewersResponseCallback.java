/*
 * Turns the raw XML response of a message-viewers request into a GetMessageViewersResponse and
 * passes it on, or forwards a server error unchanged. When the listener is null both paths do
 * nothing, and the response is then not parsed at all.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Parses the viewers of a message and hands them to a MessageViewersCallback.
 */
final class MessageViewersResponseCallback implements ResponseListener<String> {
    final MessageUtils.MessageViewersCallback listener;

    MessageViewersResponseCallback(MessageUtils.MessageViewersCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        if (listener != null) {
            listener.onViewersLoaded(XmlUtils.parseObject(response, "GetMessageViewersResponse", GetMessageViewersResponse.class));
        }
    }

    @Override
    public void onError(ServerResponse wpError) {
        if (listener != null) {
            listener.onError(wpError);
        }
    }
}
