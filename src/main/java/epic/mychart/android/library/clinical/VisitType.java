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
 * A class that defines a visit type.
 */
public class VisitType implements IParcelable {
    /**
     * Empty-string defaults mean a missing element yields "" rather than null.
     */
    private String id = "";
    private String name = "";

    private String index = "";

    public VisitType() {}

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
            // Only start tags are handled, and tag names are lowercased for matching.
            if(eventType == XmlPullParser.START_TAG)
            {
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));

                if(tagName.equals("id")) {
                    id = parser.nextText();
                } else if(tagName.equals("name")) {
                    name = parser.nextText();
                } else if(tagName.equals("index")) {
                    index = parser.nextText();
                }
            }

            //Find the next token
            eventType = parser.next();
        }
    }
    // endregion

    // region Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is id, name, index, matching the Parcel constructor.
        out.writeString(id);
        out.writeString(name);
        out.writeString(index);
    }

    public static final Parcelable.Creator<VisitType> CREATOR = new VisitTypeCreator();

    /**
     * Reads fields in the same order that writeToParcel writes them.
     */
    public VisitType(Parcel in) {
        id = in.readString();
        name = in.readString();
        index = in.readString();
    }
    // endregion
}
