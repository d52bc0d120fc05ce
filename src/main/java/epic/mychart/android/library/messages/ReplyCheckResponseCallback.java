/*
 * Turns a reply-check XML response into one of three listener calls: can reply, cannot reply, or
 * error. With a null listener the response is not parsed and nothing is called.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Parses the reply check and tells a ReplyCheckCallback whether the message can be answered.
 */
final class ReplyCheckResponseCallback implements ResponseListener<String> {
    final MessageUtils.ReplyCheckCallback listener;

    ReplyCheckResponseCallback(MessageUtils.ReplyCheckCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        if (listener == null) {
            return;
        }
        CheckMsgReplyResponse reply = XmlUtils.parseObject(response, "CheckMessageReplyResponse", CheckMsgReplyResponse.class);
        if (reply != null && reply.canReply()) {
            listener.onCanReply(reply.getReason());
        } else {
            // A null parse result counts as cannot-reply with a null reason, so the listener is
            // never handed a missing result object.
            listener.onCannotReply(reply == null ? null : reply.getReason());
        }
    }

    @Override
    public void onError(ServerResponse wpError) {
        if (listener != null) {
            listener.onError(wpError);
        }
    }
}
