/*
 * Turns an organization-filtered response into a single message by parsing its text as XML under
 * the MessageDetail root. It then hands the message, or any error, to an optional detail listener.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

final class MessageDetailResponseCallback implements ResponseListener<OrganizationFilter> {
    final MessageUtils.MessageDetailCallback listener;

    MessageDetailResponseCallback(MessageUtils.MessageDetailCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(OrganizationFilter filteredResponse) {
        // Parsing happens even when the listener is null. Whatever the parser returns, including
        // null, is passed on unchanged.
        Message message = XmlUtils.parseObject(filteredResponse.getText(),
                                               "MessageDetail",
                                               Message.class);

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
