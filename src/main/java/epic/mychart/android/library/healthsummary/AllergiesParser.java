/*
 * Reads allergy entries from an XML pull parser into a list. parse walks the events inside the
 * given element, and at each allergies start tag it replaces the list's contents with the items
 * parsed from that nested list. getAllergies then hands back that same list object.
 */
package epic.mychart.android.library.healthsummary;

import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import epic.mychart.android.library.custominterfaces.XmlReadable;

public class AllergiesParser implements XmlReadable {
    private ArrayList<Allergy> allergies;

    public AllergiesParser() {
        allergies = new ArrayList<>();
    }

    /**
     * Parses a definition for allergies.
     */
    @Override
    public void parse(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlUtils.isWithinElement(parser, event, tagName)) {
            if (event == XmlPullParser.START_TAG) {
                if (XmlUtils.getLocalName(parser).equalsIgnoreCase("allergies")) {
                    // Clearing first means a later allergies element replaces, rather than
                    // extends, what an earlier one produced.
                    allergies.clear();
                    allergies.addAll(XmlUtils.parseList(parser, "Allergy", "Allergies", Allergy.class).getItems());
                }
            }
            event = parser.next();
        }
    }

    public ArrayList<Allergy> getAllergies() {
        return allergies;
    }
}
