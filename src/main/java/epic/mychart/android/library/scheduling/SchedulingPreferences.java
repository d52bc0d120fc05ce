/*
 * Reads a scheduling-preferences element from an XML pull parser into three verification flags, a
 * numeric logic code, an error category and visit type details. parse walks the events inside the
 * root element and sends each known child tag either to a text setter or to a nested parser, and
 * all of them share one parser position.
 */
package epic.mychart.android.library.scheduling;

import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents multiple scheduling preferences.
 */
public class SchedulingPreferences implements epic.mychart.android.library.custominterfaces.XmlReadable {
    private final Category error = new Category();
    private boolean verifyDemographics;
    private boolean verifyInsurance;
    private boolean verifyRel;
    private long schedulingPreferenceLogic;
    private final VisitTypeDetails visitType = new VisitTypeDetails();

    /**
     * Each nested parse or nextText call consumes its child element, so the next() at the bottom
     * of the loop resumes after that child; unrecognized tags are stepped through one event at a
     * time, so start tags nested inside them are still matched by name.
     */
    @Override
    public void parse(XmlPullParser parser, String rootTag) throws XmlPullParserException, IOException {
        String name;
        int event = parser.next();

        while (XmlUtils.isWithinElement(parser, event, rootTag)) {
            if (event == XmlPullParser.START_TAG) {
                name = XmlUtils.getLocalName(parser);

                if (name.equals("Error")) {
                    error.parse(parser, "Error");
                } else if (name.equals("SchedulingPreferenceLogic")) {
                    setSchedulingPreferenceLogic(parser.nextText());
                } else if (name.equals("VerifyDemographics")) {
                    setVerifyDemographics(parser.nextText());
                } else if (name.equals("VerifyInsurance")) {
                    setVerifyInsurance(parser.nextText());
                } else if (name.equals("VerifyREL")) {
                    setVerifyRel(parser.nextText());
                } else if (name.equals("VisitType")) {
                    visitType.parse(parser, "VisitType");
                }
            }

            event = parser.next();
        }
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case; any other text,
     * including null, gives false, and the other verify setters behave the same way.
     */
    public void setVerifyDemographics(String demographics) {
        this.verifyDemographics = Boolean.parseBoolean(demographics);
    }

    public void setVerifyInsurance(String insurance) {
        this.verifyInsurance = Boolean.parseBoolean(insurance);
    }

    public void setVerifyRel(String rel) {
        this.verifyRel = Boolean.parseBoolean(rel);
    }

    public void setSchedulingPreferenceLogic(String logic) {
        long logicLong;
        // Long.parseLong throws on non-numeric, empty or null text, and the catch turns every such
        // case into -1; for example "3" stores 3 and "x" stores -1.
        try {
            logicLong = Long.parseLong(logic);
        } catch (Exception e) {
            logicLong = -1;
        }
        this.schedulingPreferenceLogic = logicLong;
    }

    /**
     * The details on the type of visit that is occurring.
     * @return The details on the type of visit that is occurring.
     */
    public VisitTypeDetails getVisitType() {
        return visitType;
    }
}
