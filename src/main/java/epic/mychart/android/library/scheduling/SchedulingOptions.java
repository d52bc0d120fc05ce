package epic.mychart.android.library.scheduling;

import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Specifies whether scheduling is allowed and stores associated information.
 */
public class SchedulingOptions implements XmlReadable {
    //<editor-fold desc="Private Variables">
    private String reason = "";
    //The boolean value to decide whether showing team option before search.
    private boolean showTeamOption;
    private boolean allowed;
    //</editor-fold>

    //<editor-fold desc="XmlReadable">

    /**
     * Parse the corresponding Xml to SchedulingOptions object
     *
     * @param parser      {@link XmlPullParser}
     * @param closingName The tag which specifies the ending of this portion of the XML.
     * @throws XmlPullParserException The Exception thrown if the XML specified is not parse-able.
     * @throws IOException            The Exception thrown if an IO error occurs during parsing.
     */
    @Override
    public void parse(XmlPullParser parser, String closingName) throws XmlPullParserException, IOException {
        // Reads known children until the closing tag; unknown elements are skipped.
        int next = parser.next();

        while (XmlUtils.isWithinElement(parser, next, closingName)) {
            if (next == XmlPullParser.START_TAG) {
                String localName = XmlUtils.getLocalName(parser);

                if (localName.equals("Allowed")) {
                    this.setAllowed(parser.nextText());
                } else if (localName.equals("Reason")) {
                    this.setReason(parser.nextText());
                } else if (localName.equals("ReasonsForVisit")) {
                    // The list replaces categories; when absent it becomes an empty collection, so
                    // getCategories never returns null after parse.
                    this.categories = XmlUtils.parseList(parser, "ReasonForVisit", "ReasonsForVisit", Category.class);
                } else if (localName.equals("ShowTeamOptionBeforeSearch")) {
                    this.setShowTeamOption(parser.nextText());
                }
            }

            next = parser.next();
        }
        // Callers can iterate the categories without a null check.
        if (this.categories == null) {
            this.categories = new ItemCollection<>(0);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Categories">
    private ItemCollection<Category> categories;

    /**
     * Gets a collection of categories for the categories list
     *
     * @return Categories for the categories list
     */
    public ItemCollection<Category> getCategories() {
        return this.categories;
    }
    //</editor-fold>

    //<editor-fold desc="Allowed">
    /**
     * Indicates whether scheduling is allowed.
     *
     * @return {@code true} if scheduling is allowed; otherwise, {@code false}
     */
    public boolean isAllowed() {
        return this.allowed;
    }

    /**
     * Sets the flag that indicates whether scheduling is allowed.
     *
     * @param allowed {@code true} if scheduling is allowed; otherwise, {@code false}
     */
    public void setAllowed(String allowed) {
        // Boolean.parseBoolean gives true only for "true", any case; null or other text is false.
        this.allowed = Boolean.parseBoolean(allowed);
    }
    //</editor-fold>

    //<editor-fold desc="Show Team Option Before Search">
    public void setShowTeamOption(String showTeamOption) {
        this.showTeamOption = Boolean.parseBoolean(showTeamOption);
    }
    //</editor-fold>

    //<editor-fold desc="Setters/Getter">
    public void setReason(String reason) {
        this.reason = reason;
    }
    //</editor-fold>
}
