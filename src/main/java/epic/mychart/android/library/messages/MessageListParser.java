/*
 * Reads a message list response packet into a list of messages, a set of per-organization paging
 * trackers and a load-more flag. parse walks each event inside the packetName element and matches
 * start tags regardless of case; tags it does not recognize are skipped. Call parse before the
 * getters, which return the parser's own lists.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageListParser implements XmlReadable {
    /**
     * Cleared and refilled on each messagelist element, so when the element repeats only the last
     * one is kept.
     */
    private List<Message> messages = new ArrayList<>();
    private List<IncrementalLoadingTracker> loadMoreTrackers = new ArrayList<>();
    /**
     * Boxed so that it stays null when no loadmore element appears; Boolean.valueOf gives true
     * only for the text true, ignoring case.
     */
    private Boolean loadMore;

    @Override
    public void parse(final XmlPullParser parser, final String packetName) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlUtils.isWithinElement(parser, event, packetName)) {
            if(event == XmlPullParser.START_TAG) {
                // Lowercasing the tag name lets tags match no matter how they are capitalized.
                final String parserName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));

                switch (parserName) {
                    case "messagelist":
                        messages.clear();
                        messages.addAll(XmlUtils.parseList(parser, "Message", "MessageList", Message.class).getItems());
                        break;
                    case "nextmessagesmap":
                        loadMoreTrackers.clear();
                        // Trackers are replaced the same way as messages, so the last
                        // nextMessagesMap element wins.
                        loadMoreTrackers.addAll(XmlUtils.parseList(parser, "IncrementalLoadingTracker", "nextMessagesMap", IncrementalLoadingTracker.class).getItems());
                        break;
                    case "loadmore":
                        loadMore = Boolean.valueOf(parser.nextText());
                        break;
                }
            }
            event = parser.next();
        }
    }

    public List<Message> getMessages() {
        return messages;
    }

    public List<IncrementalLoadingTracker> getLoadMoreTrackers() {
        return loadMoreTrackers;
    }

    public Boolean getLoadMore() {
        return loadMore;
    }
}
