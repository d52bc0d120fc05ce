/*
 * Holds one choice of a custom list as a stored value and a display text, filled either from XML
 * or from a Parcel. parse walks the child elements up to the given end tag and keeps the text of
 * the value and displayname elements. Both fields start as empty strings, so a missing element
 * leaves "" rather than null. writeToParcel and the Parcel constructor must write and read the two
 * strings in the same order.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.custominterfaces.NamedItem;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One choice of a custom-list flowsheet row: the value stored in a reading and the text shown for it.
 */
public class CustomListOption implements IParcelable, NamedItem {
    private String value;
    private String displayName;

    public CustomListOption() {
        value = "";
        displayName = "";
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event;
        // Reads events until XmlUtils.isWithinElement reports that the parser has left endTag. Tag
        // names are lowercased first, so "Value" and "value" match alike, and unknown elements are
        // skipped.
        do {
            event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                switch (tagName) {
                    case "value": {
                        value = parser.nextText();
                        break;
                    }
                    case "displayname": {
                        displayName = parser.nextText();
                        break;
                    }
                }
            }
        } while (XmlUtils.isWithinElement(parser, event, endTag));
    }

    /** @return the value a reading stores for this choice. */
    String getValue() {
        return value;
    }

    /**
     * Writes the same field that getValue returns.
     */
    void setId(String id) {
        value = id;
    }

    String getDisplayName() {
        return displayName;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getName() {
        // Lets NamedItem users show the display text; the stored value is never returned here.
        return displayName;
    }

    // region IParcelable Methods

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order (value, then displayName) must match the Parcel constructor below, which reads
        // the strings back by position.
        dest.writeString(value);
        dest.writeString(displayName);
    }

    public CustomListOption(Parcel source) {
        value = source.readString();
        displayName = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the platform to rebuild options from a Parcel, for example when they travel inside
     * an intent extra.
     */
    public static final Creator<CustomListOption> CREATOR = new CustomListOptionCreator();

    // endregion
}
