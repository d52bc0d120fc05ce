/*
 * Reads an XML element with a pull parser and collects the OrganizationInfo entries under its
 * Organizations child. parse walks events until the opening element closes, and getOrganizations
 * returns the list that parse filled.
 */
package epic.mychart.android.library.community;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** OrganizationInfoParser is a parser for handling organizations. */
public class OrganizationInfoParser implements XmlReadable {
    /**
     * Starts empty, so getOrganizations returns an empty list before parse runs or when no
     * Organizations element appears.
     */
    private List<OrganizationInfo> organizations = new ArrayList<>();

    /** Parses all organizations in the OrganizationInfo tag. */
    @Override
    public void parse(XmlPullParser parser, String openingTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, openingTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = XmlUtils.getLocalName(parser);
                // The match ignores case, and a repeated Organizations element replaces the
                // earlier entries instead of adding to them.
                if (TextHelper.toLowercase(tag).equalsIgnoreCase("organizations")) {
                    organizations.clear();
                    organizations.addAll(XmlUtils.parseList(parser, "OrganizationInfo", "CommunityLinks", OrganizationInfo.class).getItems());
                }
            }

            eventType = parser.next();
        }
    }

    /** Returns all organizations tracked by this OrganizationInfoParser. */
    public List<OrganizationInfo> getOrganizations() {
        return organizations;
    }
}
