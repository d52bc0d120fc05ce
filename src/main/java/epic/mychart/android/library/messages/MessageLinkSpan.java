/*
 * Turns a tap on a link in the body into a call to a StringCallback with that link's address.
 */
package epic.mychart.android.library.messages;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text span of an app link in a message body: hands the link to the callback, which
 * opens it in the app.
 */
class MessageLinkSpan extends ClickableSpan {
    private final MessageUtils.StringCallback callback;
    private final MessageLinkTarget target;

    MessageLinkSpan(MessageUtils.StringCallback callback, MessageLinkTarget target) {
        this.callback = callback;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Only the address reaches the callback; the target's offsets and isEpicLink flag are not
        // passed on.
        callback.onResult(target.getLink());
    }
}
