package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a resource of a slot.
 */
public class Resource implements IParcelable {
    /**
     * The three categories are final and created in both constructors; the XML parse fills them in
     * place.
     */
    private final Category providers;
    private final Category departments;
    private final Category centers;

    /**
     * Constructs a new instance.
     */
    public Resource() {
        providers = new Category();
        departments = new Category();
        centers = new Category();
    }

    /**
     * Parses this resource's parts.
     */
    @Override
    public void parse(XmlPullParser parser, String rootTag) throws XmlPullParserException, IOException {
        String tag;
        int eventType = parser.next();

        while (XmlUtils.isWithinElement(parser, eventType, rootTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                tag = XmlUtils.getLocalName(parser);

                if (tag.equals("Provider")) {
                    providers.parse(parser, "Provider");
                } else if (tag.equals("Department")) {
                    departments.parse(parser, "Department");
                } else if (tag.equals("Center")) {
                    centers.parse(parser, "Center");
                }
            }

            eventType = parser.next();
        }
    }

    /**
     * Retrieves this resource's providers.
     * @return This resource's providers.
     */
    public Category getProviders() {
        return providers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        // Write order must match the read order in the Parcel constructor: providers, departments,
        // then centers.
        destination.writeParcelable(this.providers, flags);
        destination.writeParcelable(this.departments, flags);
        destination.writeParcelable(this.centers, flags);
    }

    /**
     * Parcelable constructor.
     * @param source Source data to construct from.
     */
    public Resource(Parcel source) {
        // The Category class loader is needed to rebuild each nested parcelable.
        ClassLoader loader = Category.class.getClassLoader();

        providers = source.readParcelable(loader);
        departments = source.readParcelable(loader);
        centers = source.readParcelable(loader);
    }

    public static final Parcelable.Creator<Resource> CREATOR = new ResourceCreator();

    /**
     * Retrieves this resource's departments.
     * @return This resource's departments.
     */
    public Category getDepartments() {
        return departments;
    }

    /**
     * Appends this resource to the XML string builder, with a root tag of "Resource".
     * @param sb The XML string builder.
     */
    public void appendXml(StringBuilder sb) {
        sb.append(XmlUtils.openTag("Resource"));

        // Each category writes its own element name with an ID child; the false flag is passed to
        // every call.
        providers.appendXml("Provider", "ID", sb, false);
        departments.appendXml("Department", "ID", sb, false);
        centers.appendXml("Center", "ID", sb, false);

        sb.append(XmlUtils.closeTag("Resource"));
    }
}
