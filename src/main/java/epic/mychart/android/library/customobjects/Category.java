/*
 * A category is a named item read from XML, passed between Android components as a Parcelable, and
 * written back to XML. Its identity is the value string: equality and hashing use only that value,
 * and the name is kept for display and output. Setting the value also tries to read it as a long,
 * which fills objectId and hasObjectId. parse fills a category from an element's child tags, and
 * appendXml writes it back out under whichever container and id tag names the caller passes in.
 */
package epic.mychart.android.library.customobjects;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.custominterfaces.NamedItem;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Category implements IParcelable, NamedItem {
    public static final Parcelable.Creator<Category> CREATOR = new CategoryCreator();

    /**
     * Starts at -1 and changes only when a value that parses as a long is set or a parcel is read.
     */
    private long objectId;
    private String value;
    private String name;
    /**
     * Becomes true once a value parses as a long; it goes into the parcel as a one-element boolean
     * array.
     */
    private boolean hasObjectId;

    public Category() {
        this.objectId = -1;
        this.value = "";
        this.name = "";
    }

    public String getValue() {
        return value;
    }

    public long getObjectId() {
        return objectId;
    }

    /**
     * Only the value is compared, so categories with value "12" and names "A" and "B" are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (o instanceof Category) {
            return ((Category) o).getValue().equals(this.value);
        }
        return false;
    }

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * Built from the value alone so that it agrees with equals; an empty value gives 31 * 5 + 0 =
     * 155.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 31 * hash + this.value.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * The write order (long, string, string, boolean array) must match the read order in the
     * Parcel constructor below, or fields get mixed up.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(objectId);
        dest.writeString(value);
        dest.writeString(name);
        dest.writeBooleanArray(new boolean[] { hasObjectId });
    }

    /**
     * The raw string is always stored; "42" also sets objectId to 42 and hasObjectId to true,
     * while "abc" throws inside parseLong, is caught, and leaves both as they were.
     */
    public void setValue(String value) {
        this.value = value;

        try {
            this.objectId = Long.parseLong(value);
            this.hasObjectId = true;

        } catch (Exception e) {
            // Not all categories will have a numeric objectId; ignore.
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; the one-slot array receives the
     * hasObjectId flag.
     */
    public Category(Parcel in) {
        boolean[] array = new boolean[1];

        this.objectId = in.readLong();
        this.value = in.readString();
        this.name = in.readString();
        in.readBooleanArray(array);
        this.hasObjectId = array[0];
    }

    /**
     * Reads events until XmlUtils reports the end of endingTag. Index, Value, ID and ObjectID all
     * feed setValue, so the last of them wins. Name sets the name, and other tags and non-start
     * events are skipped.
     */
    @Override
    public void parse(XmlPullParser xpp, String endingTag) throws XmlPullParserException, IOException, NumberFormatException {
        int event = xpp.next();

        while (XmlUtils.isWithinElement(xpp, event, endingTag)) {

            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = XmlUtils.getLocalName(xpp);

                    if (name.equals("Index") || name.equals("Value") || name.equals("ID") || name.equals("ObjectID")) {
                        setValue(xpp.nextText());

                    } else if (name.equals("Name")) {
                        setName(xpp.nextText());
                    }
                    break;
            }

            // After nextText the parser sits on that element's end tag, so this moves on to the
            // next sibling or the closing tag.
            event = xpp.next();
        }
    }

    /**
     * Appends this category to the running xml list with the specified tags
     *
     * @param containerName The overall container name for this category (e.g. "Department")
     * @param identityName  The name of the id tag (e.g. "ID" vs. "Value")
     * @param builder       The running xml builder to drop this into
     */
    public void appendXml(String containerName, String identityName, StringBuilder builder, boolean appendName) {
        // When appendName is false the Name element is still written, but with empty content.
        String name = (appendName) ? this.name : "";
        builder.append(XmlUtils.openTag(containerName))
                .append(XmlUtils.wrapElement(identityName, this.value))
                .append(XmlUtils.wrapElement("Name", name))
                .append(XmlUtils.closeTag(containerName));
    }
}
