package epic.mychart.android.library.insurance;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents the IDCardResponse that contains an id card's HTML string.
 * <em>Example:</em>:
 * <pre>
 * &lt;IDCardResponse>
 *  &lt;HTMLString>&lt;![CDATA[&lt;html&gt;...&lt;/html&gt;]]&gt;&lt;/HTMLString>
 * &lt;/IDCardResponse>
 * </pre>
 */
public class IdCard implements XmlReadable {
    /**
     * Null when the response has no HTMLString element; IdCardFragment then shows the no-card
     * text.
     */
    private String htmlString;

    /**
     * @return the HTML content of the id card, as specified by the {@code <HTMLString/>} element.
     */
    public String getHtmlString() {
        return htmlString;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event;
        do {
            event = parser.next();

            if (event == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);
                String contents = parser.nextText();

                if (tagName.equals("HTMLString")) {
                    htmlString = contents;
                }
            }
        } while (XmlUtils.isWithinElement(parser, event, endTag));
    }
}
