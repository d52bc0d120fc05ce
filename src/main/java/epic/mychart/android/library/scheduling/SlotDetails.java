package epic.mychart.android.library.scheduling;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An object representing details about a slot.
 */
public class SlotDetails implements XmlReadable {
    private boolean commentsRequired;
    private String copayAmount;
    private Date date;
    private ArrayList<SchedulingInfoParser> departmentInstructions;
    private String errorCode;
    private final Category reasonForVisit = new Category();
    private ArrayList<DepartmentProviderParser> resources;
    private String schedulingInstructions;
    private Date time;
    private final ArrayList<String> warnings = new ArrayList<>();
    private int length;
    private boolean isRemote;
    private final Category visitType = new Category();

    @Override
    public void parse(XmlPullParser parser, String rootTag) throws XmlPullParserException, IOException {
        // Reading starts at the event after the root start tag, so the caller must leave the
        // parser positioned on that tag.
        int eventType = parser.next();
        String name;

        // Unknown child tags are skipped, so new server elements do not break parsing.
        while (XmlUtils.isWithinElement(parser, eventType, rootTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                name = XmlUtils.getLocalName(parser);

                if (name.equals("CommentsRequired")) {
                    setCommentsRequired(parser.nextText());
                } else if (name.equals("CopayAmount")) {
                    setCopayAmount(parser.nextText());
                } else if (name.equals("Date")) {
                    setDate(parser.nextText());
                } else if (name.equals("DepartmentInstructions")) {
                    // Each list is assigned only when its tag appears; a repeated tag replaces the
                    // earlier list rather than appending.
                    departmentInstructions = XmlUtils.parseList(parser, "DepartmentInstruction",
                            "DepartmentInstructions", SchedulingInfoParser.class).getItems();
                } else if (name.equals("ErrorCode")) {
                    setErrorCode(parser.nextText());
                } else if (name.equals("IsRemote")) {
                    setIsRemote(parser.nextText());
                } else if (name.equals("Length")) {
                    setLength(parser.nextText());
                } else if (name.equals("ReasonForVisit")) {
                    reasonForVisit.parse(parser, "ReasonForVisit");
                } else if (name.equals("Resources")) {
                    resources = XmlUtils
                            .parseList(parser, "AppointmentResourceWithDepartmentDetails", "Resources",
                                    DepartmentProviderParser.class).getItems();
                } else if (name.equals("SchedulingInstructions")) {
                    setSchedulingInstructions(parser.nextText());
                } else if (name.equals("Time")) {
                    setTime(parser.nextText());
                } else if (name.equals("VisitType")) {
                    visitType.parse(parser, "VisitType");
                } else if (name.equals("Warnings")) {
                    // Warnings append to the final list, so parsing into the same object twice
                    // accumulates duplicates.
                    XmlUtils.collectStrings(parser, eventType, warnings, "Warnings");
                }
            }

            eventType = parser.next();
        }

        // After parsing, both lists are non-null even when their tags are absent, so callers can
        // iterate without checks.
        if (departmentInstructions == null) {
            departmentInstructions = new ArrayList<>();
        }

        if (resources == null) {
            resources = new ArrayList<>();
        }
    }

    private void setCopayAmount(String copayAmount) {
        this.copayAmount = copayAmount;
    }

    private void setDate(String date) {
        this.date = MyChartDateUtil.parseDate(date, MyChartDateUtil.DateFormatType.SERVER_DATE);
    }

    private void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * A missing or non-numeric length, for example "abc" or null, becomes 0 instead of throwing.
     */
    private void setLength(String length) {
        try {
            this.length = Integer.parseInt(length);
        } catch (Exception ignore) {
            this.length = 0;
        }
    }

    private void setIsRemote(String isRemote) {
        this.isRemote = Boolean.parseBoolean(isRemote);
    }

    private void setSchedulingInstructions(String instructions) {
        this.schedulingInstructions = instructions;
    }

    public boolean isCommentsRequired() {
        return commentsRequired;
    }

    /**
     * The time at which this slot occurs.
     * @return The time at which this slot occurs.
     */
    public Date getTime() {
        return time;
    }

    /**
     * Date and time arrive as separate elements and are parsed with different server formats.
     */
    private void setTime(String time) {
        this.time = MyChartDateUtil.parseDate(time, MyChartDateUtil.DateFormatType.SERVER_TIME);
    }

    /**
     * An error code associated with this slot.
     * @return An error code associated with this slot.
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * The reasons as to why the active user is coming in for their appointment.
     * @return The reasons as to why the active user is coming in for their appointment.
     */
    public Category getReasonForVisit() {
        return reasonForVisit;
    }

    /**
     * A collection of providers and their departments involved with this slot.
     * @return A collection of providers involved with this slot.
     */
    public ArrayList<DepartmentProviderParser> getResources() {
        return resources;
    }

    /**
     * Instructions on how to schedule this slot.
     * @return Instructions on how to schedule this slot.
     */
    public String getSchedulingInstructions() {
        return schedulingInstructions;
    }

    /**
     * A list of warnings that occurs with this slot.
     * @return A list of warnings that occurs with this slot.
     */
    public ArrayList<String> getWarnings() {
        return warnings;
    }

    private void setCommentsRequired(String commentsRequired) {
        // Boolean.parseBoolean gives true only for "true" in any case; anything else, including
        // null, gives false.
        this.commentsRequired = Boolean.parseBoolean(commentsRequired);
    }

    /**
     * The date on which this slot occurs.
     * @return The date on which this slot occurs.
     */
    public Date getDate() {
        return date;
    }
}
