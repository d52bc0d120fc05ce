/*
 * Reads a visit type element from an XML pull parser into identifiers, display text, a scheduling
 * date window and two flags. parse steps through the events inside the root element and hands each
 * recognized child's text to the matching setter. Each setter stores the text as it is or converts
 * it to a boolean or a server-format date. Unrecognized children are passed over one event at a
 * time.
 */
package epic.mychart.android.library.scheduling;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents the details of a visit type.
 */
public class VisitTypeDetails implements XmlReadable {
    /**
     * Both flags stay false unless their tag holds "true" in some letter case, since
     * Boolean.parseBoolean returns false for every other text.
     */
    private boolean canSchedule;
    private boolean isAdvanced;
    /**
     * The dates stay null until their tags are parsed, so callers of the date getters must allow
     * for null.
     */
    private Date allowedEndDate;
    private Date allowedStartDate;
    /**
     * The string fields start as empty strings, so a tag that never appears leaves them non-null.
     */
    private String externalId = "";
    private String id = "";
    private String myChartInstructions = "";
    private String name = "";
    private String preVisitForm = "";
    private String preVisitLqf = "";

    @Override
    public void parse(XmlPullParser parser, String rootTag) throws XmlPullParserException, IOException {
        String tag;
        int eventType = parser.next();

        while (XmlUtils.isWithinElement(parser, eventType, rootTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                tag = XmlUtils.getLocalName(parser);

                if (tag.equals("ID")) {
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the next() at the bottom of the loop moves past this child.
                    setId(parser.nextText());
                } else if (tag.equals("Name")) {
                    setName(parser.nextText());
                } else if (tag.equals("AllowedEndDate")) {
                    setAllowedEndDate(parser.nextText());
                } else if (tag.equals("AllowedStartDate")) {
                    setAllowedStartDate(parser.nextText());
                } else if (tag.equals("CanSchedule")) {
                    setCanSchedule(parser.nextText());
                } else if (tag.equals("ExternalID")) {
                    setExternalId(parser.nextText());
                } else if (tag.equals("IsAdvanced")) {
                    setIsAdvanced(parser.nextText());
                } else if (tag.equals("MyChartInstructions")) {
                    setMyChartInstructions(parser.nextText());
                } else if (tag.equals("PreVisitForm")) {
                    setPreVisitForm(parser.nextText());
                } else if (tag.equals("PreVisitLQF")) {
                    setPreVisitLqf(parser.nextText());
                }
            }

            eventType = parser.next();
        }
    }

    /**
     * The last day this visit type can be scheduled in.
     * @return The last day this visit type can be scheduled in.
     */
    public Date getAllowedEndDate() {
        return allowedEndDate;
    }

    /**
     * The first day this visit type can be scheduled in.
     * @return The first day this visit type can be scheduled in.
     */
    public Date getAllowedStartDate() {
        return allowedStartDate;
    }

    /**
     * Takes the raw tag text; "True" and "TRUE" set the flag just as "true" does.
     */
    public void setCanSchedule(String bool) {
        this.canSchedule = Boolean.parseBoolean(bool);
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMyChartInstructions(String instructions) {
        this.myChartInstructions = instructions;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreVisitForm(String preVisitForm) {
        this.preVisitForm = preVisitForm;
    }

    public void setPreVisitLqf(String preVisitLqf) {
        this.preVisitLqf = preVisitLqf;
    }

    /**
     * Both date setters parse with the SERVER_DATE format, the same format SlotDetails uses for a
     * slot's date, while slot times use SERVER_TIME.
     */
    public void setAllowedEndDate(String date) {
        this.allowedEndDate = MyChartDateUtil.parseDate(date, MyChartDateUtil.DateFormatType.SERVER_DATE);
    }

    public void setAllowedStartDate(String date) {
        this.allowedStartDate = MyChartDateUtil.parseDate(date, MyChartDateUtil.DateFormatType.SERVER_DATE);
    }

    public boolean isCanSchedule() {
        return canSchedule;
    }

    public void setIsAdvanced(String bool) {
        this.isAdvanced = Boolean.parseBoolean(bool);
    }
}
