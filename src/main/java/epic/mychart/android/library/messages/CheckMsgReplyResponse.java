/*
 * Reads a reply-check result from XML, scanning the element's children for two known tags and
 * ignoring the rest.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.utilities.XmlUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The reply of the check whether a message can be answered: the answer and the server's reason.
 */
final class CheckMsgReplyResponse implements XmlReadable {
    /**
     * These stay false and null until parse finds the tags, so a reply without them reads as not
     * allowed, with no reason.
     */
    private boolean canReply;
    private String reason;

    boolean canReply() {
        return canReply;
    }

    String getReason() {
        return reason;
    }

    @Override
    public void parse(XmlPullParser parser, String closingTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, closingTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are compared in lower case, so CanReply and canreply both match.
                switch (TextHelper.toLowercase(XmlUtils.getLocalName(parser))) {
                    case "canreply":
                        // Only the text "true", in any case, allows a reply; any other value gives
                        // false.
                        canReply = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "reason":
                        reason = parser.nextText();
                        break;
                }
            }
            eventType = parser.next();
        }
    }
}
