package epic.mychart.android.library.scheduling;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class is responsible for parsing a department and a provider.
 */
public class DepartmentProviderParser implements XmlReadable {
    //<editor-fold desc="Private Variables">
    private final Department department;
    private final Provider provider;
    //</editor-fold>

    //<editor-fold desc="Getters">

    /**
     * Return the provider parsed from the XML.
     *
     * @return The provider parsed from the XML.
     */
    public Provider getProvider() {
        return this.provider;
    }

    /**
     * Return the department that was parsed from the XML.
     *
     * @return The department that was parsed from the XML.
     */
    public Department getDepartment() {
        return this.department;
    }
    //</editor-fold>

    //<editor-fold desc="Constructors">

    /**
     * Creates a parser with an empty department and provider.
     */
    public DepartmentProviderParser() {
        this.department = new Department();
        this.provider = new Provider();
    }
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
        // Reads events until the closing tag; nested Department and Provider elements are parsed
        // by their own objects, anything else is skipped.
        int next = parser.next();

        while (XmlUtils.isWithinElement(parser, next, closingName)) {
            if (next == XmlPullParser.START_TAG) {
                String localName = XmlUtils.getLocalName(parser);
                if (localName.equals("Department")) {
                    this.department.parse(parser, "Department");
                } else if (localName.equals("Provider")) {
                    this.provider.parse(parser, "Provider");
                }
            }
            next = parser.next();
        }
    }
    //</editor-fold>
}
