package epic.mychart.android.library.scheduling;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
* Parses an ID and scheduling instructions.
*/
public class SchedulingInfoParser implements XmlReadable {
    //<editor-fold desc="Private Methods">

    //<editor-fold desc="Instruction">
    private String instructions;

    /**
     * Sets the scheduling instructions.
     *
     * @param instructions Scheduling instruction text.
     */
    private void setInstructions(String instructions) {
        this.instructions = instructions;
    }
    //</editor-fold>

    //<editor-fold desc="ID">
    private String id;

    /**
     * Sets the ID.
     *
     * @param id The ID value.
     */
    private void setId(String id) {
        this.id = id;
    }
    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="XmlReadable">
    /**
     * Parses XML from a string into a corresponding object.
     *
     * @param parser      The XmlPullParser that is passing the text to parse.
     * @param closingName The string that marks the end of an XML group for this particular object.
     * @throws XmlPullParserException If parsed XML is not propertly formatted.
     * @throws IOException            If reading the input fails.
     */
    @Override
    public void parse(XmlPullParser parser, String closingName) throws XmlPullParserException, IOException {
        // Keeps the text of ID and SchedulingInstructions; other elements are skipped, and a
        // repeated element keeps its last value.
        int next = parser.next();
        while (XmlUtils.isWithinElement(parser, next, closingName)) {
            if (next == XmlPullParser.START_TAG) {
                String localName = XmlUtils.getLocalName(parser);
                if (localName.equals("ID")) {
                    this.setId(parser.nextText());
                } else if (localName.equals("SchedulingInstructions")) {
                    this.setInstructions(parser.nextText());
                }
            }
            next = parser.next();
        }
    }
    //</editor-fold>
}
