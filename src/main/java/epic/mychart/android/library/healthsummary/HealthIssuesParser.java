/*
 * Reads current health issues from an XML pull parser. parse steps through events until the given
 * element ends, and at each currenthealthissues start tag, matched case-insensitively, it swaps
 * the list's contents for the parsed CurrentHealthIssue items. getHealthIssues returns the same
 * list object, so callers see its later changes.
 */
package epic.mychart.android.library.healthsummary;

import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import epic.mychart.android.library.custominterfaces.XmlReadable;

public class HealthIssuesParser implements XmlReadable {
    private ArrayList<HealthIssue> healthIssues;

    public HealthIssuesParser() {
        this.healthIssues = new ArrayList<>();
    }

    /**
     * Parses a definition for current health issues.
     */
    @Override
    public void parse(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlUtils.isWithinElement(parser, event, tagName)) {
            if (event == XmlPullParser.START_TAG) {
                if (XmlUtils.getLocalName(parser).equalsIgnoreCase("currenthealthissues")) {
                    healthIssues.clear();
                    healthIssues.addAll(XmlUtils.parseList(parser, "CurrentHealthIssue", "CurrentHealthIssues", HealthIssue.class).getItems());
                }
            }
            // Each pass advances one event, so the loop ends once isWithinElement reports that the
            // enclosing element has closed.
            event = parser.next();
        }
    }

    public ArrayList<HealthIssue> getHealthIssues() {
        return healthIssues;
    }
}
