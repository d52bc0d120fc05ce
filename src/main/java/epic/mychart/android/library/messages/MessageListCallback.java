/*
 * Converts an organization-filtered message list response into an ItemCollection for an inbox
 * listener. The collection carries the load-more flag as a string attribute, and the listener also
 * receives the load-more trackers and the organizations from the filtered response.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class MessageListCallback implements ResponseListener<OrganizationFilter> {
    final MessageUtils.InboxCallback listener;

    MessageListCallback(MessageUtils.InboxCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(OrganizationFilter filteredResponse) {
        MessageListParser messageList = XmlUtils.parseObject(filteredResponse.getText(),
                                                             "GetMessageListResponse",
                                                             MessageListParser.class);
        if (listener != null) {
            ItemCollection<Message> results = new ItemCollection<>();
            HashMap<String, String> attributes = new HashMap<>();
            // The flag is stored as the toString text of getLoadMore, so readers must look it up
            // with this exact key and parse the string back themselves.
            attributes.put(".messages.MessageService#KEY_LOAD_MORE_FOR_ALL_ORGS", messageList.getLoadMore().toString());
            results.setAttributes(attributes);
            // The cast requires getMessages to return an ArrayList at runtime. Any other List type
            // throws ClassCastException here.
            results.setItems((ArrayList<Message>)messageList.getMessages());

            listener.onMessagesLoaded(results, messageList.getLoadMoreTrackers(), filteredResponse.getOrganizations());
        }
    }

    @Override
    public void onError(ServerResponse wpError) {
        if (listener != null) {
            listener.onError(wpError);
        }
    }
}
