package epic.mychart.android.library.insurance;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contains information about a coverage. <br/><br/>
 * <em>Example:</em>:
 * <pre>
 *  &lt;Coverage>
 *      &lt;DisplayName>...&lt;/DisplayName>
 *      &lt;CoverageID>...&lt;/CoverageID>
 *      &lt;MemberID>...&lt;/MemberID>
 *   &lt;/Coverage>
 * </pre>
 */
public class Coverage implements XmlReadable {
    /**
     * Each field stays null if the matching element is absent.
     */
    private String coverageId;
    private String displayName;
    private String memberId;

    /**
     * @return the coverage's unique identifier, as specified by the {@code <CoverageID/>} element.
     */
    public String getCoverageId() {
        return coverageId;
    }

    /**
     * @return the coverage's display name, as specified by the {@code <DisplayName/>} element.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return the coverage's member number, as specified by the {@code <MemberID/>} element.
     */
    public String getMemberId() {
        return memberId;
    }

    @Override
    public void parse(final XmlPullParser parser, final String endTag) throws XmlPullParserException, IOException {
        int event;
        do {
            event = parser.next();

            if (event == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);
                // Called before the name check, so unknown elements are consumed as well.
                String contents = parser.nextText();

                if (tagName.equals("CoverageID")) {
                    coverageId = contents;
                } else if (tagName.equals("DisplayName")) {
                    displayName = contents;
                } else if (tagName.equals("MemberID")) {
                    memberId = contents;
                }
            }
        } while (XmlUtils.isWithinElement(parser, event, endTag));
    }
}
