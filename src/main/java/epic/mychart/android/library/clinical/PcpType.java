package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class that defines a provider's type.
 */
public class PcpType implements IParcelable {
    /**
     * Fields default to empty strings, so a missing child element reads as "" rather than null
     * after parse.
     */
    private String pcpGeneral = "";
    private String name = "";
    private String value = "";

    public PcpType() {}

    // region Parsers
    /**
     * Parses the child elements of the element with the given tag.
     *
     * @param parser The parser positioned at the element to read.
     * @param tag The name of the element encompassing the data we want.
     * @throws XmlPullParserException if a token that is not START_TAG, TEXT or END_TAG is encountered.
     * @throws IOException if an error occurs.
     */
    @Override
    public void parse(org.xmlpull.v1.XmlPullParser parser, String tag) throws XmlPullParserException, IOException
    {
        //Go into the XML document
        int eventType = parser.next();

        //If the end tag has not been found, process the lower tags
        while(XmlUtils.isWithinElement(parser, eventType, tag))
        {
            // Only start tags are handled; text and end tags of children are consumed by nextText
            // or skipped by next.
            if(eventType == XmlPullParser.START_TAG)
            {
                // Tag names are lowercased, so matching is case-insensitive. Unknown children are
                // ignored.
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));

                if(tagName.equals("pcpgeneral")) {
                    pcpGeneral = parser.nextText();
                } else if(tagName.equals("name")) {
                    name = parser.nextText();
                } else if(tagName.equals("value")) {
                    value = parser.nextText();
                }
            }

            //Find the next token
            eventType = parser.next();
        }
    }
    // endregion

    // region Properties
    /**
     * The PCP type's id (the PcpGeneral element); "1" marks a general PCP.
     */
    public String getObjectId() { return this.pcpGeneral; }

    public String getName() { return this.name; }

    public String getValue() { return this.value; }
    // endregion

    // region Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the read order in the Parcel constructor: pcpGeneral, name,
        // value.
        out.writeString(pcpGeneral);
        out.writeString(name);
        out.writeString(value);
    }

    public static final Parcelable.Creator<PcpType> CREATOR = new PcpTypeCreator();

    /**
     * Reads fields in the same order that writeToParcel writes them.
     */
    public PcpType(Parcel in) {
        pcpGeneral = in.readString();
        name = in.readString();
        value = in.readString();
    }
    // endregion
}
