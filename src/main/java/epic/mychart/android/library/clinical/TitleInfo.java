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
 * A class that defines a provider's title.
 */
public class TitleInfo implements IParcelable
{
    private String pattern;
    private String item;
    private String target1;
    private String target2;

    public TitleInfo() {}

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
            // Child tags are matched after lowercasing; any other child is ignored and its field
            // stays null.
            if(eventType == XmlPullParser.START_TAG)
            {
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                switch (tagName) {
                    case "pattern":
                        this.pattern = parser.nextText();
                        break;
                    case "item":
                        this.item = parser.nextText();
                        break;
                    case "target1":
                        this.target1 = parser.nextText();
                        break;
                    case "target2":
                        this.target2 = parser.nextText();
                        break;
                }
            }
            //Find the next token
            eventType = parser.next();
        }
    }
    // endregion

    // region Properties
    public String getItem() { return this.item; }

    public String getPattern() { return this.pattern; }

    public String getTarget1() { return this.target1; }

    public String getTarget2() { return this.target2; }
    // endregion

    // region Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags){
        // Write order is pattern, item, target1, target2, matching the Parcel constructor.
        out.writeString(pattern);
        out.writeString(item);
        out.writeString(target1);
        out.writeString(target2);
    }

    public static final Parcelable.Creator<TitleInfo> CREATOR = new TitleInfoCreator();

    /**
     * Reads fields in the same order that writeToParcel writes them.
     */
    public TitleInfo(Parcel in) {
        pattern = in.readString();
        item = in.readString();
        target1 = in.readString();
        target2 = in.readString();
    }
    // endregion
}
