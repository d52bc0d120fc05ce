/*
 * Adapts a text-returning server request to an attachments listener: successful replies become a
 * list, and errors are forwarded unchanged.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Parses the attachments of a message from the reply text and hands them to an AttachmentsCallback.
 */
final class AttachmentsResponseCallback implements ResponseListener<String> {
    final MessageUtils.AttachmentsCallback listener;

    AttachmentsResponseCallback(MessageUtils.AttachmentsCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        // With no listener the reply is not parsed at all; otherwise each Attachment element in it
        // is parsed into one item.
        if (listener != null) {
            listener.onAttachments(XmlUtils.parseListFromXml(response, "Attachment", Attachment.class).getItems());
        }
    }

    @Override
    public void onError(ServerResponse wpError) {
        if (listener != null) {
            listener.onError(wpError);
        }
    }
}
