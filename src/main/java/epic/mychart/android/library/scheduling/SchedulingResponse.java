package epic.mychart.android.library.scheduling;

import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class extracts the scheduling information (centers, departments and providers) given to us by the web service.
 */
public class SchedulingResponse  implements XmlReadable
{
    //SERIALIZED FIELDS
    private boolean canSchedule;
    private ItemCollection<Category> centers;
    private long errorCode;
    private ItemCollection<Department> schedulingDepartments;
    private ItemCollection<Provider> schedulingProviders;

    private void setErrorCode(String strErrorCode) {
        try {
            // A missing, blank or non-numeric Error value leaves the code at 0 rather than failing
            // the parse.
            errorCode = Long.parseLong(strErrorCode);
        }
        catch (Exception ex) {
            errorCode = 0;
        }
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException
    {
        int eventType = parser.next();

        // Reads events until the closing endTag, so unknown child elements are stepped over and
        // ignored.
        while (XmlUtils.isWithinElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String strName = XmlUtils.getLocalName(parser);

                if (strName.equals("CanSchedule")) {
                    setCanSchedule(parser.nextText());
                }
                else if (strName.equals("Centers")) {
                    // Each list is parsed up to its own closing tag, so the outer loop resumes
                    // after that list.
                    centers = XmlUtils.parseList(parser, "Center", "Centers", Category.class);
                }
                else if (strName.equals("Error")) {
                    setErrorCode(parser.nextText());
                }
                else if (strName.equals("SchedulingDepartments")) {
                    schedulingDepartments = XmlUtils.parseList(parser, "SchedulingDepartment", "SchedulingDepartments", Department.class);
                }
                else if (strName.equals("SchedulingProviders")) {
                    schedulingProviders = XmlUtils.parseList(parser, "SchedulingProvider", "SchedulingProviders", Provider.class);
                }
            }

            eventType = parser.next();
        }

        // After parsing, the three collections are never null; an absent section becomes an empty
        // collection.
        if (centers == null)
            centers = new ItemCollection<>(0);

        if (schedulingDepartments == null)
            schedulingDepartments = new ItemCollection<>(0);

        if (schedulingProviders == null)
            schedulingProviders = new ItemCollection<>(0);
    }

    /**
     * Sets the flag indicating whether appointment scheduling is allowed or not.
     *
     * @param strCanSchedule A flag value with the potential values of true/false.
     */
    private void setCanSchedule(String strCanSchedule) {
        // Anything other than "true" (ignoring case), including null, yields false.
        canSchedule = Boolean.parseBoolean(strCanSchedule);
    }

    /**
     * Returns a list of centers given by the web service.
     *
     * @see ItemCollection
     * @see Category
     *
     * @return An item collection of centers.
     */
    public ItemCollection<Category> getCenters() {
        return centers;
    }

    /**
     * Returns a list of scheduling departments given by the web service.
     *
     * @see ItemCollection
     * @see Department
     *
     * @return An item collection of scheduling departments.
     */
    public ItemCollection<Department> getSchedulingDepartments() {
        return schedulingDepartments;
    }

    /**
     * Returns a list of available providers given by the web service.
     *
     * @see ItemCollection
     * @see Provider
     *
     * @return An item collection of available providers.
     */
    public ItemCollection<Provider> getSchedulingProviders() {
        return schedulingProviders;
    }
}
